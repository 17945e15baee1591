/*
 * Loads the brand list from "brand/list" through a DataBasePresenter and shows it in an
 * XRecyclerView with a floating letter header over each group. A tapped brand is passed to
 * AppManager and the screen closes. initView wires the views and starts the first request, and the
 * presenter returns the result through showData because this fragment is passed in as the
 * ShowDataContract. showData builds a new adapter and rebuilds mHeaderList. That map is read both
 * by the floating header decoration and by the side-bar listener, which scrolls to the first row
 * of the touched letter.
 */
package com.brinolix.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.BrandAdapter;
import com.brinolix.common.AppManager;
import com.brinolix.common.FloatingBarItemDecoration;
import com.brinolix.model.ApiBrandList;
import com.brinolix.model.BrandInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.view.SideBar;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

public class Brand4SFragment extends BaseNetFragment implements ShowDataContract<List<BrandInfo>> {

    private int times = 0;
    private TextView tv_title, tv_back,tv_dl;
    private XRecyclerView mRecyclerView;
    private BrandAdapter brandAdapter;

    private SideBar sideBar;
    //悬浮顶部的
    private LinearLayoutManager mLayoutManager;
    /**
     * Maps the adapter position of the first brand in each letter group to that letter, kept in
     * ascending position order by insertion. Clear and refill it rather than assigning a new map,
     * since the side-bar listener also reads this field.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    protected PageRequest request = null;
    protected DataBasePresenter<List<BrandInfo>> groupPresenter;

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_brand_4s;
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
        // Ends any load-more indicator still showing, so it does not stay on after the adapter is
        // replaced.
        mRecyclerView.loadMoreComplete();
        // A new adapter is built for each result. The click listener captures this same data list,
        // so pos indexes exactly the rows being shown.
        brandAdapter = new BrandAdapter(data,new BrandAdapter.onItemClick() {
            @Override
            public void onItemClick(int pos) {
                BrandInfo brandInfo = data.get(pos);
                // Sends the chosen brand to AppManager with the list url as its type string, then
                // finishes the host activity.
                AppManager.getInstance().update(brandInfo, getUrl());
                getActivity().finish();

            }
        });
        mRecyclerView.setAdapter(brandAdapter);
        // The header map is refilled just below. The floating header decoration, added once in
        // initView, holds the same map instance, so it sees the refilled contents.
        preOperation(data);
    }

    @Override
    public void showError(String error) {

    }

    /**
     * Sets all four offsets of every item to 0, so it adds no gap between rows.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            // Converts the dp value to pixels for the current activity, so the fragment must be
            // attached when this is constructed.
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(),space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int count = brandAdapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }

    /**
     * Rebuilds the group headers from a list already ordered by first letter, for example letters
     * A, A, B, C, C give {0:A, 2:B, 3:C}. The comparison ignores case, so "a" after "A" stays in
     * the same group and keeps the first row's letter as title. An empty list leaves the map
     * empty.
     */
    private void preOperation(List<BrandInfo> data) {
        mHeaderList.clear();
        if (data.size() == 0) {
            return;
        }
        addHeaderToList(0, data.get(0).getFirst_letter());
        for (int i = 1; i < data.size(); i++) {
            //后一条记录和前一条记录不一致,说明是新的分组
            if (!data.get(i - 1).getFirst_letter().equalsIgnoreCase(data.get(i).getFirst_letter())) {
                addHeaderToList(i, data.get(i).getFirst_letter());
            }
        }
    }

    private void addHeaderToList(int headerPosition, String title) {
        // Positions are unique here, so put never overwrites an existing header.
        mHeaderList.put(headerPosition, title);
    }

    @Override
    protected void initView(View v) {

        tv_title = (TextView)v.findViewById(R.id.tv_title);
        tv_title.setText("选择品牌");
        tv_back = (TextView)v.findViewById(R.id.tv_back);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);

        groupPresenter = new DataBasePresenter<List<BrandInfo>>(getActivity(), getStateView(), this) {
        };
        // Starts the first load as soon as the view is built. Success comes back through showData
        // and failure through showError.
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        mRecyclerView = (XRecyclerView)v.findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.addItemDecoration(new FloatingBarItemDecoration(getActivity(), mHeaderList));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh waits one second on the thread that created the Handler. It then
                // closes the refresh header, shows the loading state and reruns the same request,
                // and showData replaces the adapter and headers.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        mRecyclerView.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                // No further page is requested. After one second the load-more footer is just
                // closed.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        mRecyclerView.loadMoreComplete();
                    }
                }, 1000);

            }
        });

        sideBar = (SideBar)v.findViewById(R.id.sidrbar);
        tv_dl = (TextView) v.findViewById(R.id.tv_dl);
        sideBar.setTextView(tv_dl);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Walks headers in ascending position and stops at the first exact, case-sensitive
                // match. If no group has the touched letter, the list does not move.
                for ( Integer position : mHeaderList.keySet() ) {
                    if(mHeaderList.get(position).equals(s)){
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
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
            default:
                break;
        }
    }

    @Override
    public void update(Object o, String type) {
        // No update type is handled here beyond the base class.
        super.update(o, type);

    }
}
