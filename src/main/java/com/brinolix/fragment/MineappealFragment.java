/*
 * Pages through the server's order report list at "order/report/list" and shows it in a
 * pull-to-refresh XRecyclerView, with an empty view and a retry button. initView starts the first
 * fetch through a DataBasePresenter, which hands each page back to showData. showData stores the
 * next cursor in the shared PageRequest, then appends the page to list, or replaces list when a
 * refresh has set isRefrash. Refresh resets the cursor to 0 before fetching, while load-more
 * reuses the cursor left by the last page.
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
import com.brinolix.adapter.AppealAdapter;
import com.brinolix.model.ApiOrderReportList;
import com.brinolix.model.OderReportInfo;
import com.brinolix.model.OrderReportListInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申诉列表页面
 */
public class MineappealFragment extends BaseNetFragment implements ShowDataContract<OrderReportListInfo> {


    private AppealAdapter mAdapter;
    private TextView mtitle;
    private TextView mback;
    private DataBasePresenter<OrderReportListInfo> groupPresenter;
    private RelativeLayout rl_empty;
    private Button bt_refresh;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_minenews;
    }

    private int hasmore;
    /**
     * Backing list handed to AppealAdapter with the first page; later pages are appended to it,
     * and it is cleared only when a refresh's page arrives.
     */
    private List<OderReportInfo> list = new ArrayList<>();
    private XRecyclerView recyclerview;
    /**
     * Set just before a refresh fetch so that the next showData replaces the rows instead of
     * appending; showData clears it after handling one page.
     */
    private boolean isRefrash;

    private Class getApi() {
        return ApiOrderReportList.class;
    }

    private PageRequest request;

    /**
     * Created lazily and then shared by every fetch; its max field is the paging cursor. showData
     * and the refresh callback read the field directly, so getRequest must have run first, which
     * initView does.
     */
    private PageRequest getRequest() {
        if (request == null) {
            request = new PageRequest();
        }
        return request;
    }


    private String getUrl() {
        return "order/report/list";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showData(OrderReportListInfo data) {
        // A page shorter than Constancts.pageSize is taken as the last one, and the delayed task
        // ends the load-more indicator a second later.
        if (data.getList().size() < Constancts.pageSize) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    recyclerview.loadMoreComplete();
                }
            }, 1000); //延时
        }
        hasmore = data.getHas_more();
        // The next_max from the server becomes the cursor that the next load-more sends.
        request.setMax(data.getNext_max());
        if (isRefrash) {
            list.clear();
        }
        list.addAll(data.getList());
        // The first page creates the adapter over list; later pages go through the existing
        // adapter.
        if (mAdapter == null) {
            mAdapter = new AppealAdapter(list);
            recyclerview.setAdapter(mAdapter);
        } else {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        isRefrash = false;
    }

    @Override
    public void showError(String des) {


    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("我的申诉");

        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        groupPresenter = new DataBasePresenter<OrderReportListInfo>(getActivity(), getStateView(), this) {
        };
        // The first page is requested as soon as the presenter exists, with the cursor at its
        // initial value.
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        recyclerview = (XRecyclerView) v.findViewById(R.id.recyclerview_minenews);

        rl_empty = (RelativeLayout) v.findViewById(R.id.rl_empty);
        bt_refresh = (Button) v.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(this);

        // XRecyclerView shows rl_empty in place of rows when there are none.
        recyclerview.addEmptyView(rl_empty);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLaodingMoreProgressStyle(7);
        recyclerview.setArrowImageView(R.drawable.iconfont_downgrey);
        // Puts a 2 dp gap between rows; see SpaceItemDecoration.
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));


        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                hasmore = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting max to 0 makes the request start again from the first page, and
                        // isRefrash makes showData drop the old rows once that page arrives.
                        isRefrash = true;
                        request.setMax(0);
                        recyclerview.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000); //延时

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor is left alone here, so the request still carries the next_max
                        // from the last page.
                        recyclerview.loadMoreComplete();
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                        getStateView().showLoadStatus(STATUS_LOADING);
                    }
                }, 1000); //延时

            }
        });

    }

    /**
     * Adds mSpace pixels below every row except the last, judged by the adapter's item count. With
     * 5 items, positions 0 to 3 get the gap and position 4 gets none.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace = 0;

        public SpaceItemDecoration(int space) {
            // space is given in dp and converted to pixels once, using the fragment's activity, so
            // the decoration must be built while the fragment is attached.
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {


            int itemCount = mAdapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view);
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
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_refresh) {
            // Retry from the empty view reruns the fetch with whatever cursor the request
            // currently holds.
            groupPresenter.getData(getRequest(), getUrl(), getApi());
        }
    }
}
