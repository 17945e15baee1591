/*
 * Shows a pull-to-refresh, load-more list of messages fetched from "message/list". A
 * DataBasePresenter sends the shared PageRequest and returns each MessageListInfo page to
 * showData. showData records has_more, moves the request's max cursor to next_max and appends the
 * items to list, clearing the list first when a refresh has set isRefrash. Refresh resets the
 * cursor to 0 before fetching, while load-more fetches with the cursor left by the previous page.
 * Both handlers wait 1000 ms on a Handler before acting.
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

import com.brinolix.Constancts;
import com.brinolix.R;
import com.brinolix.adapter.MineNewsAdapter;
import com.brinolix.model.ApiMessageInfoList;
import com.brinolix.model.MessageInfo;
import com.brinolix.model.MessageListInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MineNewsFragment extends BaseNetFragment implements ShowDataContract<MessageListInfo> {
    private MineNewsAdapter mAdapter;
    private TextView mback;
    private TextView mtitle;
    private XRecyclerView recyclerview;
    private List<MessageInfo> list = new ArrayList<>();
    private DataBasePresenter<MessageListInfo> groupPresenter;
    private RelativeLayout rl_empty;
    private Button bt_refresh;


    /**
     * Created by getRequest in initView before any response, so showData and onRefresh can call
     * setMax on it directly.
     */
    private PageRequest request;
    /**
     * Set to true by onRefresh and back to false at the end of showData, so only the first page
     * after a refresh clears the list.
     */
    private boolean isRefrash;

    /**
     * Holds has_more from the latest page; onRefresh resets it to 0.
     */
    private int hasmore;

    private Class getApi() {
        return ApiMessageInfoList.class;
    }

    private PageRequest getRequest() {
        if (request == null) request = new PageRequest();
        return request;
    }

    private String getUrl() {
        return "message/list";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_minenews;
    }

    @Override
    public void showData(MessageListInfo data) {
        // A page shorter than Constancts.pageSize is treated as the last one: one second later the
        // adapter is told to redraw and the load-more spinner is stopped.
        if (data.getList().size() < Constancts.pageSize) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    recyclerview.loadMoreComplete();
                }
            }, 1000);
        }
        hasmore = data.getHas_more();
        // next_max becomes the cursor for the following load-more request.
        request.setMax(data.getNext_max());
        if (isRefrash) {
            list.clear();
        }
        list.addAll(data.getList());
        // The first response creates the adapter around list. Later pages go to the existing
        // adapter through addAll, followed by a full redraw.
        if (mAdapter == null) {
            mAdapter = new MineNewsAdapter(list);
            recyclerview.setAdapter(mAdapter);
        } else {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        isRefrash = false;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void initView(View view) {
        mtitle = (TextView) view.findViewById(R.id.tv_title);
        mtitle.setText("我的消息");
        mback = (TextView) view.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        groupPresenter = new DataBasePresenter<MessageListInfo>(getActivity(), getStateView(), this) {
        };
        // The first page is requested with PageRequest's default max, before the list views below
        // are bound.
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        recyclerview = (XRecyclerView) view.findViewById(R.id.recyclerview_minenews);
        rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        bt_refresh = (Button) view.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(this);
        // XRecyclerView shows rl_empty when there are no items; its refresh button re-runs the
        // request with the current cursor.
        recyclerview.addEmptyView(rl_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLaodingMoreProgressStyle(7);
        recyclerview.setArrowImageView(R.drawable.iconfont_downgrey);
        // The 2 dp gap is converted to pixels once, in the SpaceItemDecoration constructor.
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                hasmore = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefrash = true;
                        // Setting max to 0 restarts paging from the first page, and isRefrash
                        // makes showData drop the old items.
                        request.setMax(0);
                        recyclerview.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerview.loadMoreComplete();
                        // Uses the cursor that the last showData stored, so each load-more asks
                        // for the page after it.
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                        getStateView().showLoadStatus(STATUS_LOADING);
                    }
                }, 1000);
            }
        });

    }

    /**
     * An inner class, because it reads getActivity() and mAdapter from the enclosing fragment.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Five items, for example, give positions 0 to 3 a bottom gap of mSpace and position 4
            // a gap of 0.
            int itemCount = mAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;

            // Bottom margin for every item except the last one
            if (position != itemCount - 1) {
                outRect.bottom = mSpace;

            } else {
                outRect.bottom = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.bt_refresh) {
            // Unlike pull-to-refresh, this button does not reset max or set isRefrash.
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }


}
