/*
 * Loads the user's own order list page by page into an XRecyclerView through a DataBasePresenter,
 * which hands each result to showData. One PageRequest is kept, and its max is set from each
 * response's next_max, so a load-more call asks for the following page, while refresh and login
 * reset it to 0. isRefrash decides whether the next result replaces list or is appended to it; it
 * starts true and is cleared after every result.
 */
package com.brinolix.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brinolix.Constancts;
import com.brinolix.R;
import com.brinolix.adapter.MinebiaoAdapter;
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

public class MineBiaoListFragment extends BaseNetFragment implements ShowDataContract<OrderListInfo> {

    private XRecyclerView mRecyclerView;
    RelativeLayout rl_empty;
    Button bt_refresh;

    protected DataBasePresenter<OrderListInfo> groupPresenter;
    private MinebiaoAdapter mAdapter;
    /**
     * Created lazily by getRequest; showData and the refresh paths read the field directly, so
     * getRequest must run first, as it does in initView.
     */
    protected PageRequest request = null;
    private RadioGroup rg_shaixuankuang;
    private List<OrderInfo> list = new ArrayList<>();
    /**
     * When true, the next showData clears list before adding; refresh and login set it, and each
     * result clears it.
     */
    private boolean isRefrash=true;

    @Override protected int getContentResId() {
        return R.layout.fragment_minelistview;
    }


    private Class getApi() {
        return ApiOrderList.class;
    }


    private PageRequest getRequest() {
        if (request == null) {
            request = new PageRequest();
        }
        return request;
    }

    private String getUrl() {
       return "order/mylist";
    }

    @Override public void setPresenter(DataBasePresenter presenter) {

    }

    @Override public void showError(String errorMsg) {

    }

    @Override public void showData(OrderListInfo data) {
        // Stores the cursor for the next page; e.g. a response with next_max 40 makes the next
        // getData ask from 40.
        request.setMax(data.getNext_max());
        // When a page brings fewer than pageSize items, the adapter is redrawn and the load-more
        // footer is closed after a one-second delay.
        if (data.getList().size() < Constancts.pageSize) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
            }, 1000);
        }
        if (isRefrash){
            list.clear();
        }
        list.addAll(data.getList());
        // The adapter is built around list on the first result; later results go through addAll
        // and a full redraw.
        if(mAdapter==null){
            mAdapter=new MinebiaoAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        }else {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        isRefrash=false;
    }

    @Override protected void initView(View v) {
        rg_shaixuankuang = (RadioGroup) v.findViewById(R.id.rg_shaixuankuang);
        groupPresenter = new DataBasePresenter<OrderListInfo>(getActivity(), getStateView(), this) {
        };
        groupPresenter.getData(getRequest(), getUrl(), getApi());
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        rl_empty = (RelativeLayout) v.findViewById(R.id.rl_empty);
        bt_refresh = (Button) v.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(this);
        mRecyclerView.addEmptyView(rl_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                // Each handler waits one second before acting. On refresh the cursor goes back to
                // 0 and isRefrash is set, so the reply replaces the list.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isRefrash=true;
                        request.setMax(0);
                        mRecyclerView.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000);
            }

            @Override public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // Load more keeps isRefrash false and the stored cursor, so the reply is
                        // appended after the rows already shown.
                        mRecyclerView.loadMoreComplete();
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                        getStateView().showLoadStatus(STATUS_LOADING);
                    }
                }, 1000);
            }
        });
        rg_shaixuankuang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.bt_refresh) {
            // Retries with the current request and flag, so it repeats whatever page was last
            // asked for.
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            // The spacing is given in dip and converted to pixels once, using the hosting
            // activity.
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {

            // Every item gets mSpace below it, except a view whose adapter position equals the
            // adapter's count; the left, top and right offsets are always zero.
            int totalCount = mAdapter.getItemCount();
            int childPosition = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;

            if (childPosition != totalCount) {
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    @Override public void update(Object obj, String tag) {
        // The base class handles the event first; a login then resets the cursor and reloads from
        // the first page, replacing the list.
        super.update(obj, tag);
        if (tag.equals("user/login")){ //用户登陆
            isRefrash=true;
            request.setMax(0);
            groupPresenter.getData(getRequest(),getUrl(),getApi());
        }
    }
}
