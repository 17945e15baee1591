/*
 * Shows and submits a personal verification form for a 4S-store user. initView fills the fields
 * from the user held by AppInfo, onClick opens the city, brand and shop pickers, and update takes
 * their picks back by id string. The chosen city_id and the comma-joined brandIds are shared state
 * that both the shop picker and commit need, so a city and brands must be set before a shop can be
 * picked. commit checks each field in a fixed order, stops at the first blank one with a toast,
 * and posts the rest to user/commit. On success it stores the returned user, closes this screen
 * and opens the success screen.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiUserInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.BrandInfo;
import com.brinolix.model.CityInfo;
import com.brinolix.model.ShopNameInfo;
import com.brinolix.model.UserInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Person4sRZSubmitFragment extends BaseFragment {

    private TextView mback;
    private TextView mtitle;
    private String sex;
    private EditText et_realName;
    private TextView tv_phone;
    /**
     * Id of the chosen city, which comes from the stored user or the city picker and is never
     * typed in. It stays null until one of them supplies it, and while null it blocks both commit
     * and the shop picker.
     */
    private String city_id;

    private RadioGroup rg_sex;
    private Button btSubmit;
    private String type;
    private EditText et_alipay;
    private EditText et_wechat;
    private TextView tv_city;
    private TextView tv_brand;
    private TextView tv_shop;
    private RelativeLayout rl_city,rl_shop;
    private LinearLayout rl_brand;
    /**
     * Brands behind brandIds and the brand label; it is never null after initView, because it
     * falls back to an empty list.
     */
    private List<BrandInfo> list;
    private ImageView iv_status;
    private LinearLayout lltongguo;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_authentica_submit_s;
    }

    @Override
    protected void initView(View view) {
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        lltongguo = (LinearLayout) view.findViewById(R.id.ll_type_tongguo);
        btSubmit = (Button) view.findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
        // Any status other than 0 relabels the button as a resubmission; status 0 keeps the
        // layout's label.
        if (AppInfo.getInstance().getUser().getStatus() != 0){
            btSubmit.setText("重新提交认证资料");
        }

        mtitle = (TextView) view.findViewById(R.id.tv_title);
        mtitle.setText("资料认证");
        mback = (TextView) view.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(AppInfo.getInstance().getUser().getPhone());
        et_realName = (EditText) view.findViewById(R.id.et_realName);
        if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getName()))
            et_realName.setText(AppInfo.getInstance().getUser().getName());
        rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        // A stored sex of 1 checks the male button; any other value, including an unset one,
        // checks female.
        if (AppInfo.getInstance().getUser().getSex() == 1) {
            rg_sex.check(R.id.rb_male);
        } else {
            rg_sex.check(R.id.rb_female);
        }
        tv_phone.setText(AppInfo.getInstance().getUser().getPhone()); // 手机号码
        rl_city = (RelativeLayout) view.findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);

        rl_shop = (RelativeLayout) view.findViewById(R.id.rl_shop);
        rl_shop.setOnClickListener(this);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        // Without a stored city, city_id stays null and tv_city keeps its layout text until the
        // city picker reports back.
        if (AppInfo.getInstance().getUser().getCity() != null ) {
            city_id = AppInfo.getInstance().getUser().getCity().getId();
            tv_city.setText(AppInfo.getInstance().getUser().getCity().getName()); }

        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        // Both buffers must exist before setBrand() runs below and before commit() or the shop
        // click read brandIds, or those calls would throw.
        brandIds=new StringBuffer();
        brandNames=new StringBuffer();

        // Only a non-empty stored brand list is adopted and rendered; otherwise an empty list is
        // used, so that update can clear it and add to it later.
        if(AppInfo.getInstance().getUser().getBrands()!=null&& AppInfo.getInstance().getUser().getBrands().size()>0){
            list= AppInfo.getInstance().getUser().getBrands();
            setBrand();
        }else{
            list=new ArrayList<>();
        }
        tv_shop = (TextView) view.findViewById(R.id.tv_shop);
        et_alipay = (EditText) view.findViewById(R.id.et_alipay);
        et_wechat = (EditText) view.findViewById(R.id.et_wechat);
        rl_brand = (LinearLayout) view.findViewById(R.id.rl_brand);
        rl_brand.setOnClickListener(this);
        rl_city = (RelativeLayout) view.findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);
        et_realName.setText(AppInfo.getInstance().getUser().getName());
        et_alipay.setText(AppInfo.getInstance().getUser().getAlipay()); // 支付宝号
        et_wechat.setText(AppInfo.getInstance().getUser().getWeixin());// 微信号

        et_alipay.setText(AppInfo.getInstance().getUser().getAlipay()); // 支付宝号
        // The shop field stays blank when no company is stored, which makes commit() stop at the
        // 4S name check.
        if(AppInfo.getInstance().getUser().getCompany()!=null)
            tv_shop.setText(AppInfo.getInstance().getUser().getCompany().getCompany_name());

    }


    /**
     * Comma-joined brand ids and names, built by setBrand from list in list order. brandIds is
     * sent as brand_ids and is also passed to the shop picker.
     */
    private StringBuffer brandIds;
    private StringBuffer brandNames;
    /**
     * Rebuilds both buffers from scratch, putting a comma after every item but the last. Brands
     * with ids 3 and 7 and names A and B give "3,7" and "A,B". An empty list gives empty buffers
     * and a blank label.
     */
    public void setBrand(){
        brandIds.setLength(0);
        brandNames.setLength(0);
        for(int i=0;i<list.size();i++){
            if(i<list.size()-1){
                brandIds.append(list.get(i).getBrand_id()+",");
                brandNames.append(list.get(i).getName()+",");
            }else{
                brandIds.append(list.get(i).getBrand_id());
                brandNames.append(list.get(i).getName());
            }
        }
        tv_brand.setText(brandNames.toString());
    }


    /**
     * Validation runs name, city, brands, shop, Alipay, WeChat in that order and returns at the
     * first empty one. So only one toast shows per tap, and nothing is sent until all six are
     * filled.
     */
    public void commit() {
        BaseRequest baseRequest = new BaseRequest();

        if (StringUtils.isEmpty(et_realName.getText()
                .toString())) {
            BaseTools.showToast("请输入用户姓名");
            return;
        }
        baseRequest.setName(et_realName.getText()
                .toString());
        if (StringUtils.isEmpty(city_id)) {
            BaseTools.showToast("请选择城市");
            return;
        }
        baseRequest.setCity_id(city_id);

        // brandIds is empty when no brand has been set, so this stops the request before an empty
        // brand_ids would go out.
        if (StringUtils.isEmpty(brandIds)) {
            BaseTools.showToast("请选择品牌");
            return;
        }
        baseRequest.setBrand_ids(brandIds.toString());

        // The shop name is filled only from the stored company or the dealer picker, and a city
        // change blanks it again.
        if (StringUtils.isEmpty(tv_shop.getText()
                .toString())) {
            BaseTools.showToast("请输入4S店名称");
            return;
        }
        baseRequest.setCompany_name(tv_shop.getText()
                .toString());

        if (StringUtils.isEmpty(et_alipay.getText()
                .toString())) {
            BaseTools.showToast("请输入支付宝号");
            return;
        }
        baseRequest.setAlipay(et_alipay.getText()
                .toString());

        if (StringUtils.isEmpty(et_wechat.getText()
                .toString())) {
            BaseTools.showToast("请输入微信号");
            return;
        }
        baseRequest.setWeixin(et_wechat.getText()
                .toString());

        // Type is always sent as "0" from this screen.
        baseRequest.setType("0");

        // The radio choice maps to "1" for male and "2" for anything else, the same values
        // initView reads back.
        if (rg_sex.getCheckedRadioButtonId() == R.id.rb_male) {
            baseRequest.setSex("1");
        } else {
            baseRequest.setSex("2");
        }

        // The response is parsed as ApiUserInfo and the callback receives its UserInfo. onError
        // and onFail both just show the server message and leave the form as it is, so the user
        // can fix it and tap again.
        HttpSender.getInstance(getActivity()).
                post("user/commit",
                        ApiUserInfo.class, baseRequest,
                        new CMJsonCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo user) {

                                // The saved user is what initView reads next time, so a later
                                // resubmission starts from the returned data.
                                AppInfo.getInstance().saveUser(user);
                                getActivity().finish();
                                BaseTools.showToast("认证成功");
                                // Passes the user/commit id with no value to AppManager.update;
                                // PersonerjiRZRegistrarFragment.update finishes its activity when
                                // it gets that id.
                                AppManager.getInstance().update(null,"user/commit");
                                SharedFragmentActivity.startFragmentActivity(getActivity(),
                                        RZsubmitSuccessFragment.class,
                                        null);
                            }

                            @Override
                            public void onError(int code, String message) {
                                BaseTools.showToast(message);
                            }

                            @Override
                            public void onFail(int errorCode, String message) {
                                BaseTools.showToast(message);
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_submit) {
            commit();
        } else if (v.getId() == R.id.rl_city){
            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    CityFragment.class, null);
        }  else if (v.getId() == R.id.rl_brand){
            Bundle mbundle=new Bundle();
            UserInfo user=AppInfo.getInstance().getUser();
            // Sets type 0 on the user returned by AppInfo before passing it to Brand4SFragment
            // under the key "user".
            user.setType(0);
            mbundle.putSerializable("user",user);
            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    Brand4SFragment.class, mbundle);
        }   else if (v.getId() == R.id.rl_shop){
            // The shop list needs both a city and brands. The city is checked first, so with
            // neither set only the city toast appears.
            if (StringUtils.isEmpty(city_id)) {
                BaseTools.showToast("请先选择城市");
            }else if(StringUtils.isEmpty(brandIds)){
                BaseTools.showToast("请先选择品牌");
            } else {
                Bundle mmbundle=new Bundle();
                mmbundle.putString("city_id", city_id);
                // brand_id carries the whole comma-joined id string, for example "3,7", not a
                // single id.
                mmbundle.putString("brand_id", brandIds.toString());
                SharedFragmentActivity.startFragmentActivity(getActivity(),
                        Shop4SListFragment.class, mmbundle);

            }

        }

    }

    @Override
    public void update(Object value, String id) {
        super.update(value, id);
        // A new city blanks the shop name, so commit asks for a shop again until one is picked for
        // this city.
        if (id.equals("util/citys")) {
            CityInfo info= (CityInfo) value;
            city_id=info.getId();
            tv_city.setText(info.getName());
            tv_shop.setText("");
        }else if (id.equals("brand/list")) {
            BrandInfo item=(BrandInfo)value;
            list.clear();
            list.add(item);
            setBrand();
        }else if (id.equals("util/dealers")) {
            ShopNameInfo item= (ShopNameInfo) value;
            tv_shop.setText(item.getDealer_full_name());
        }
    }
}
