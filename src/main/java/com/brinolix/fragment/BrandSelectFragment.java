/*
 * Lets the user choose brands for the UserInfo passed in the "user" argument, from the
 * "brand/list" list shown in a pinned-header list. initView reads the user and prepares the
 * already-chosen brands and a count, which showData hands to BrandSelectAdapter with the loaded
 * list. The side bar jumps to a letter through the adapter's section positions. The confirm button
 * copies the adapter's selection back into the user, sends it through AppManager tagged with the
 * list url, and closes the screen.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.BrandSelectAdapter;
import com.brinolix.common.AppManager;
import com.brinolix.model.ApiBrandList;
import com.brinolix.model.BrandInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.model.UserInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.view.PinnedHeaderListView;
import com.brinolix.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class BrandSelectFragment extends BaseNetFragment implements ShowDataContract<List<BrandInfo>> {

    private int times = 0;
    private TextView tv_title, tv_back,tv_submit;
    private TextView tv_dl;
    private PinnedHeaderListView listView;
    private BrandSelectAdapter brandAdapter;

    private SideBar sideBar;

    protected PageRequest request = null;
    protected DataBasePresenter<List<BrandInfo>> groupPresenter;

    private UserInfo userInfo;
    private List<BrandInfo> selectList;
    private int num;

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_brand_select;
    }

    private Class getApi() {
        return ApiBrandList.class;
    }

    private PageRequest getRequest() {
        return new PageRequest();
    }

    private String getUrl() {
        return "brand/list";
    }

    @Override
    public void showData(final List<BrandInfo> data) {
        brandAdapter = new BrandSelectAdapter(getActivity(),data,selectList,num);
        listView.setAdapter(brandAdapter);
        // The adapter also acts as the list's scroll listener, alongside being its data source.
        listView.setOnScrollListener(brandAdapter);
        // Inflated with the list as parent but not attached, so the pinned header gets the list's
        // layout params without being added as a row.
        listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.fragment_city_title, listView, false));

    }

    @Override
    public void showError(String error) {

    }

    @Override
    protected void initView(View v) {

        // Requires a UserInfo stored under "user" in the fragment's arguments, since it is read
        // with no null check.
        userInfo = (UserInfo)getArguments().getSerializable("user");
        // Type 0 gives 1, any other type gives 5. The value only reaches the adapter.
        if (userInfo.getType() == 0){
            num = 1;
        }else {
            num = 5;
        }
        //初始化已选择的品牌
        if (userInfo.getBrands() == null){
            // With no brands on the user, an empty list is used so the adapter never receives
            // null. Otherwise the user's own list object is passed in.
            selectList = new ArrayList<>();
        }else {
            selectList = userInfo.getBrands();
        }
        tv_submit = (TextView)v.findViewById(R.id.tv_submit);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("确定");
        tv_submit.setOnClickListener(this);


        tv_title = (TextView)v.findViewById(R.id.tv_title);
        tv_title.setText("选择品牌");
        tv_back = (TextView)v.findViewById(R.id.tv_back);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);


        groupPresenter = new DataBasePresenter<List<BrandInfo>>(getActivity(), getStateView(), this) {
        };
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        listView = (PinnedHeaderListView)v.findViewById(R.id.listView);
        sideBar = (SideBar)v.findViewById(R.id.sidrbar);
        tv_dl = (TextView) v.findViewById(R.id.tv_dl);
        sideBar.setTextView(tv_dl);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. A result of -1 means no
                // section matches, or the list has not loaded, and the list does not move.
                int position = brandAdapter == null ? -1 : brandAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_back:
                getActivity().finish();
                break;
            case R.id.tv_submit:
                // If the list never loaded, the user's brands stay as they were, but the update is
                // still sent and the screen still closes.
                if (brandAdapter != null){
                    userInfo.setBrands(brandAdapter.getSelectList());
                }
                AppManager.getInstance().update(userInfo, getUrl());
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Object o, String type) {
        super.update(o, type);
        // An update tagged "car/list" also closes this screen.
        if (type.equals("car/list")){
            getActivity().finish();
        }
    }
}
