/*
 * Shows a pull-to-refresh, load-more list of orders of type "1" with status "0,1", fetched from
 * "order/list" through a DataBasePresenter that delivers pages to showData(). One PageRequest is
 * reused for every call. Each response moves its max cursor to next_max, so load-more continues
 * from there. A refresh or a login resets the cursor to 0 and sets isRefrash, so the next page
 * replaces the list instead of being appended.
 */
package com.brinolix.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinolix.Constancts;
import com.brinolix.R;
import com.brinolix.adapter.QiubiaoAdapter;
import com.brinolix.model.ApiOrderList;
import com.brinolix.model.OrderInfo;
import com.brinolix.model.OrderListInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class QiubiaoListFragment extends BaseNetFragment implements ShowDataContract<OrderListInfo> {

    private XRecyclerView mRecyclerView;
    private QiubiaoAdapter mAdapter;
    protected DataBasePresenter<OrderListInfo> groupPresenter;
    protected PageRequest request = null;
    private List<OrderInfo> list = new ArrayList<>();
    RelativeLayout rl_empty;
    Button bt_refresh;
    /**
     * When true, the next showData() clears the list before adding the page. It starts true for
     * the first load and is set false after every response.
     */
    private boolean isRefrash = true;
    private int hasmore = 0;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_listview;
    }

    private Class getApi() {
        return  ApiOrderList.class;
    }

    /**
     * Creates the shared request once; type and status are reassigned on each call, but the max
     * cursor is kept between calls.
     */
    private PageRequest getRequest() {
        if (request == null) {
            request = new PageRequest();
        }
        request.setType("1");//1求镖需求单类型
        request.setStatus("0,1");
        return request;
    }

    private String getUrl() {
        return "order/list";
    }

    @Override
    public void setPresenter(DataBasePresenter p) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showData(OrderListInfo data) {

        // A page shorter than Constancts.pageSize is treated as the end: after one second the
        // adapter is refreshed and the load-more footer is closed.
        if (data.getList().size() < Constancts.pageSize) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
            }, 1000);
        }

        hasmore = data.getHas_more();
        // Saving next_max here is what lets the following onLoadMore() ask for the page after this
        // one.
        request.setMax(data.getNext_max());
        if (isRefrash) {
            list.clear();
        }
        list.addAll(data.getList());

        // The first page creates the adapter around the list itself; later pages pass the same
        // list to addAll() and refresh.
        if (mAdapter == null) {
            mAdapter = new QiubiaoAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        isRefrash = false;
    }

    @Override
    protected void initView(View v) {

        groupPresenter = new DataBasePresenter<OrderListInfo>(getActivity(), getStateView(), this) {};
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        rl_empty = (RelativeLayout) v.findViewById(R.id.rl_empty);
        bt_refresh = (Button) v.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(this);

        mRecyclerView.addEmptyView(rl_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);//设置刷新样式
        mRecyclerView.setLaodingMoreProgressStyle(7);//设置加载更多样式
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);//刷新头箭头
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // After a one-second delay the cursor is set to 0 and isRefrash to true, then the
                // first page is fetched again, so it replaces the current items.
                hasmore = 0;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isRefrash = true;
                        request.setMax(0);
                        mRecyclerView.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the request unchanged, so it uses the cursor left by the last
                // showData().
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mRecyclerView.loadMoreComplete();
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                        getStateView().showLoadStatus(STATUS_LOADING);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_refresh) {
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }

    }

    @Override
    public void update(Object obj, String tag) {
        super.update(obj, tag);
        // After a login the list is reloaded from the first page with replace mode on.
        if (tag.equals("user/login")) {
            isRefrash = true;
            request.setMax(0);
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,RecyclerView.State state) {
            // Each view gets a bottom gap of mSpace pixels (2 dp converted) unless its adapter
            // position equals the adapter's item count, in which case the gap is 0.
            int end = mAdapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            if(pos != end) {
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = 0;
            }
        }
    }


}
