/*
 * Collects company details for a second-tier network verification and hands them on to the image
 * step instead of posting them. initView pre-fills the form from a UserInfo passed as the argument
 * "user". The city and brand pickers report back through update, which keeps city_id, list and
 * brandIds in step. commit checks company name, address, contact, city and brands in that order,
 * copies the user's identity images when an argument user exists, and opens
 * ErjiManagerRZImageFragment with the request under "data". When a user/commit id arrives in
 * update, this screen finishes.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.RejiRZregisterCarlogAdapter;
import com.brinolix.common.AppInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.BrandInfo;
import com.brinolix.model.CityInfo;
import com.brinolix.model.UserInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;

import java.util.List;

public class PersonerjiRZRegistrarFragment extends BaseFragment {
    private TextView mback;
    private TextView mtitle;
    private Button btNext;
    private EditText et_company;
    private EditText et_companyId;
    private EditText et_address;
    private EditText et_tel;
    private RelativeLayout rl_city;// 市
    private TextView tv_city;
    private LinearLayout ll_brand;// 品牌
    private RejiRZregisterCarlogAdapter mAdapter;
    private RecyclerView recyclerView;
    private String city_id;
    /**
     * Brands shown in the horizontal list and joined into brandIds; it stays null until the
     * argument user or a brand pick supplies it.
     */
    private List<BrandInfo> list;
    private StringBuffer brandIds;
    private UserInfo user;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_erjirz_registrar;
    }

    @Override
    protected void initView(View mview) {
        // brandIds is created first because setBrand, called below when a user argument exists,
        // resets it and appends to it.
        brandIds = new StringBuffer();
        et_company = (EditText) mview.findViewById(R.id.et_company);//公司名称
        et_companyId = (EditText) mview.findViewById(R.id.et_companyId);//营业证照
        et_address = (EditText) mview.findViewById(R.id.et_address);//公司地址
        et_tel = (EditText) mview.findViewById(R.id.et_tel);//公司电话
        rl_city = (RelativeLayout) mview.findViewById(R.id.rl_city);//城市
        rl_city.setOnClickListener(this);
        tv_city = (TextView) mview.findViewById(R.id.tv_city);//城市
        ll_brand = (LinearLayout) mview.findViewById(R.id.ll_brand);//品牌
        ll_brand.setOnClickListener(this);

        mtitle = (TextView) mview.findViewById(R.id.tv_title);
        mtitle.setText("二级网络认证");
        mback = (TextView) mview.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        btNext = (Button) mview.findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);

        recyclerView = (RecyclerView) mview.findViewById(R.id.reyview_select_carlog);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The horizontal orientation makes the chosen brands scroll side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // This is null when the arguments hold no user; then every field starts blank, and city_id
        // and list stay null.
        user = (UserInfo) getArguments().getSerializable("user");
        if(user!=null){
            et_company.setText(user.getCompany().getCompany_name());
            et_address.setText(user.getCompany().getCompany_address());
            et_tel.setText(user.getCompany().getCompany_contact());
            tv_city.setText(user.getCity().getName());
            city_id=user.getCity().getId();
            list=user.getBrands();
            setBrand();
        }

    }

    public void commit(){
        BaseRequest baseRequest = new BaseRequest();
        if (StringUtils.isEmpty(et_company.getText()
                .toString())) {
            BaseTools.showToast("请输入公司名称");
            return;
        }
        baseRequest.setCompany_name(et_company.getText()
                .toString());

        if (StringUtils.isEmpty(et_address.getText()
                .toString())) {
            BaseTools.showToast("请输入公司地址");
            return;
        }
        baseRequest.setCompany_address(et_address.getText()
                .toString());

        if (StringUtils.isEmpty(et_tel.getText()
                .toString())) {
            BaseTools.showToast("请输入公司联系方式");
            return;
        }
        baseRequest.setCompany_contact(et_tel.getText()
                .toString());

        if (StringUtils.isEmpty(city_id)) {
            BaseTools.showToast("请选择城市");
            return;
        }
        baseRequest.setCity_id(city_id);

        // Brands are checked through list rather than brandIds; a null or empty list stops here
        // with a toast.
        if(list==null||list.size()==0){
            BaseTools.showToast("请选择品牌");
            return;
        }


        // Identity images come only from the argument user; without one they are left unset on the
        // request.
        if(user!=null){
            baseRequest.setIdentity_images(user.getIdentity_images());
        }
        baseRequest.setBrand_ids(brandIds.toString());

        Bundle bundle=new Bundle();
        // No request is sent here; the filled BaseRequest travels in the bundle under "data" to
        // the image screen.
        bundle.putSerializable("data",baseRequest);
        SharedFragmentActivity.startFragmentActivity(getActivity(),
                ErjiManagerRZImageFragment.class, bundle);


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {

            getActivity().finish();
        } else if (view.getId() == R.id.bt_next) {
            commit();
        } else if (view.getId() == R.id.rl_city) { // 城市
            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    CityFragment.class, null);
        }else if (view.getId() == R.id.ll_brand) { // 品牌
            Bundle mbundle = new Bundle();
            UserInfo userInfo=AppInfo.getInstance().getUser();
            mbundle.putSerializable("user", userInfo);
            // The brand screen receives the user from AppInfo, not the argument user passed to
            // this screen.
            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    BrandSelectFragment.class, mbundle);
        }
    }

    @Override
    public void update(Object value, String id) {
        super.update(value, id);
        // user/commit signals that the final submission has finished, so this earlier step closes
        // too.
        if (id.equals("user/commit")) {
            getActivity().finish();
        }else if (id.equals("util/citys")) {
            CityInfo info= (CityInfo) value;
            city_id=info.getId();
            tv_city.setText(info.getName());
        }else if (id.equals("brand/list")) {
            UserInfo item= (UserInfo) value;
            // An update with no user, or with an empty brand list, keeps the previous selection.
            if(item!=null&& item.getBrands()!=null&& item.getBrands().size()>0){
                list=item.getBrands();
                setBrand();
            }
        }
    }
    /**
     * Joins brand ids with a comma after all but the last, so ids 5, 9 and 12 give "5,9,12". It
     * then builds a new adapter so the recycler shows the current brands.
     */
    public void setBrand(){
        brandIds.setLength(0);
        for(int i=0;i<list.size();i++){
            if(i<list.size()-1){
                brandIds.append(list.get(i).getBrand_id()+",");
            }else{
                brandIds.append(list.get(i).getBrand_id());
            }
        }


        mAdapter = new RejiRZregisterCarlogAdapter(list);
        recyclerView.setAdapter(mAdapter);
    }

}
