/*
 * Shows a paged list of users from "user/manage/list" with pull-to-refresh and load-more.
 * getRequest makes one PageRequest lazily, and every call reuses it as the paging cursor: showData
 * stores the server's next_max in it and a refresh resets it to 0. isRefrash decides whether
 * showData clears the accumulated list before appending; it starts true, is cleared after every
 * result and is set again only by a refresh. A has_more of 0 turns load-more off.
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
import com.brinolix.adapter.CompanyAdvisorAdapter;
import com.brinolix.model.AdvisorListInfo;
import com.brinolix.model.ApiAdvisorList;
import com.brinolix.model.PageRequest;
import com.brinolix.model.UserInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdvisorFragment extends BaseNetFragment implements ShowDataContract<AdvisorListInfo> {

    private TextView mtitle, mback;
    private XRecyclerView mRecyclerView;
    private CompanyAdvisorAdapter mAdapter;
    private PageRequest request;
    /**
     * All rows loaded so far; the adapter is built over this list on the first result.
     */
    private List<UserInfo> list = new ArrayList<>();
    private DataBasePresenter<AdvisorListInfo> groupPresenter;
    private Button bt_refresh;
    private int times = 0;
    private boolean isRefrash = true;
    /**
     * The server's has_more flag from the last page; 0 means no further pages.
     */
    private int hasmore = 0;
    private RelativeLayout rl_empty;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_advisor;
    }

    private Class getApi() {
        return ApiAdvisorList.class;
    }

    private PageRequest getRequest() {
        if (request == null)
            request = new PageRequest();
        return request;
    }

    private String getUrl() {
        return "user/manage/list";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showData(AdvisorListInfo data) {
        // When the page is shorter than Constancts.pageSize, the view is refreshed and the
        // load-more footer closed after one second.
        if (data.getList().size() < Constancts.pageSize) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
            }, 1000);

        }
        hasmore = data.getHas_more();
        if (hasmore == 0) {
            mRecyclerView.noMoreLoading();
        }
        // request is non-null here because initView created it through getRequest before the first
        // fetch; the next call resumes from next_max.
        request.setMax(data.getNext_max());
        // For example, a refresh returning 10 rows leaves list at 10, and a following load-more
        // page of 10 raises it to 20.
        if (isRefrash) {
            list.clear();
        }
        list.addAll(data.getList());
        if (mAdapter == null) {
            mAdapter = new CompanyAdvisorAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Later results pass the whole accumulated list, not just the new page, to addAll.
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        isRefrash = false;
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("经销商管理员");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        groupPresenter = new DataBasePresenter<AdvisorListInfo>(getActivity(), getStateView(), this) {
        };
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview_advisor);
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
            @Override
            public void onRefresh() {
                // hasmore is reset at once; after a second the refresh flag is set and the cursor
                // reset to 0, so the first page is fetched and replaces the list.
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
                // After a second the footer is closed and the next page fetched with the stored
                // cursor; isRefrash is already false, so the rows are appended.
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
        switch (v.getId()) {
            case R.id.tv_back:
                getActivity().finish();
                break;
            case R.id.bt_refresh: {
                // Retries with the current cursor and leaves isRefrash as it is.
                groupPresenter.getData(getRequest(), getUrl(), getApi());
            }
            break;
            default:
                break;
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            // Converts the requested spacing from dp to pixels.
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemCount = mAdapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view); //position of view

            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            // Every child whose adapter position differs from mAdapter's item count gets mSpace
            // below it; only a position equal to that count gets none.
            if (pos != itemCount) {
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
