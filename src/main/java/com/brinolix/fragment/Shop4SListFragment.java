/*
 * Lists the 4S dealers for a city and brand passed in the arguments, fetched from "util/dealers"
 * through a DataBasePresenter that is given the fragment's state view. The presenter calls
 * showData with the parsed list, which creates or updates the ShopNameAdapter on an XRecyclerView
 * with paging switched off. Pull-to-refresh and the empty view's refresh button both rerun the
 * same request. Back, or an update tagged with that URL, closes the host activity.
 */
package com.brinolix.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.ShopNameAdapter;
import com.brinolix.model.ApiShopNameList;
import com.brinolix.model.PageRequest;
import com.brinolix.model.ShopNameInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.List;

public class Shop4SListFragment extends BaseNetFragment implements ShowDataContract<List<ShopNameInfo>> {
    private XRecyclerView recyclerview;
    private DataBasePresenter<List<ShopNameInfo>> groupPresenter;
    private String city_id;
    private String brand_id;
    private ShopNameAdapter mAdapter;
    private RelativeLayout rl_empty;
    private boolean isRefrash;
    private Button bt_refresh;
    private PageRequest request;
    /**
     * Reset to 0 on pull-to-refresh and sent as the request's max.
     */
    private int hasmore;
    private TextView mback,mtitle;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_minenews;
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    private Class getApi() {
        return ApiShopNameList.class;
    }

    /**
     * One PageRequest is reused across calls, but city_id and brand_id are re-read from the
     * arguments every time, so the arguments must be present whenever a request is built. Values
     * set elsewhere, such as max, carry over between requests.
     */
    private PageRequest getRequest() {
        if (request == null) {
            request = new PageRequest();
        }
        city_id = getArguments().getString("city_id");
        brand_id = getArguments().getString("brand_id");
        request.setCity_id(city_id);
        request.setBrand_id(brand_id);
        return request;
    }

    private String getUrl() {
        return "util/dealers";
    }

    @Override
    public void showData(List<ShopNameInfo> data) {
        // The first reply creates the adapter; later replies, including ones from pull-to-refresh,
        // replace its list (addAll), so each dealer shows once.
        if (mAdapter == null) {
            mAdapter = new ShopNameAdapter(data, getActivity());
            recyclerview.setAdapter(mAdapter);
        } else {
            mAdapter.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Cleared once any reply is shown. Only the delayed pull-to-refresh reload sets it to
        // true.
        isRefrash = false;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("4S店名称");
        mback = (TextView)v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        // The anonymous subclass only instantiates the presenter. Passing this makes showData and
        // showError the callbacks for its replies.
        groupPresenter = new DataBasePresenter<List<ShopNameInfo>>(getActivity(), getStateView(), this) {
        };
        groupPresenter.getData(getRequest(), getUrl(), getApi());
        recyclerview = (XRecyclerView) v.findViewById(R.id.recyclerview_minenews);
        rl_empty = (RelativeLayout) v.findViewById(R.id.rl_empty);
        bt_refresh = (Button) v.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(this);
        recyclerview.addEmptyView(rl_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Paging is switched off, so only pull-to-refresh reloads the list.
        recyclerview.noMoreLoading();
        recyclerview.setRefreshProgressStyle(22);// 设置下拉刷新进度样式
        recyclerview.setLaodingMoreProgressStyle(7);//设置上拉加载进度样式
        recyclerview.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));
        // 给recyclerView 添加监听器
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                hasmore = 0;
                // The reload waits 1000 ms on a Handler bound to the calling thread. Then the
                // refresh header is closed, the state view switches to loading, and the request
                // goes out with max 0.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isRefrash = true;
                        request.setMax(hasmore);
                        recyclerview.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000); //refresh data here
            }
            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 加入空view之后，在recyclerView中需要自己加入分割线
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Every row except the last gets mSpace below it. With three items, positions 0 and 1
            // get the gap and position 2 gets none. mAdapter is read here, so this depends on
            // showData having created it.
            int itemCount = mAdapter.getItemCount();
            int pos = parent
                    .getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            if (pos != itemCount - 1) {
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_back){
           getActivity().finish();
        }else if (v.getId()==R.id.bt_refresh){
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }
    @Override
    public void update(Object obj, String tag) {
        super.update(obj, tag);
        // The tag is compared with the dealer URL "util/dealers", so an update carrying that tag
        // closes the screen; tag must be non-null.
        if (tag.equals(getUrl())) {
            getActivity().finish();
        }
    }
}
