/*
 * Loads a paged order list from "order/list" (type "0", status "0,1") through a DataBasePresenter
 * that calls back showData. Three pieces of state are shared: request carries the paging cursor
 * via setMax, list holds the rows, and isRefrash decides whether the next response replaces or
 * extends them. Pull-to-refresh and a "user/login" update reset the cursor to 0. Load-more and the
 * refresh button reuse the cursor from the last response.
 */
package com.brinolix.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinolix.Constancts;
import com.brinolix.R;
import com.brinolix.adapter.ZhuanbiaoAdapter;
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

public class ZhuanbiaoListFragment extends BaseNetFragment implements ShowDataContract<OrderListInfo>
{


    Button bt_refresh;
    RelativeLayout rl_empty;




    private XRecyclerView mRecyclerView;
    private ZhuanbiaoAdapter mAdapter;
    /**
     * Created lazily in getRequest and kept between calls so its max survives from one page
     * request to the next.
     */
    protected PageRequest request = null;
    private List<OrderInfo> list=new ArrayList<>();
    /**
     * True means the next showData clears the list first. It starts true so the first response
     * replaces, and it is set false after each response so later pages append.
     */
    private  boolean isRefrash=true;

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_listview;
    }

    private Class getApi()
    {
        return ApiOrderList.class;
    }
    /**
     * Returns the same object every time, rewriting type and status but leaving max as the last
     * response set it.
     */
    private PageRequest getRequest()
    {
        if (request==null)
            request=new PageRequest();
        request.setType("0");
        request.setStatus("0,1");
        return request;
    }
    private String getUrl()
    {
        return "order/list";
    }
    protected DataBasePresenter<OrderListInfo> groupPresenter;
    @Override
    public void setPresenter(DataBasePresenter presenter)
    {

    }

    @Override
    public void showError(String msg)
    {

    }

    @Override
    public void showData(OrderListInfo data)
    {
        // A page shorter than Constancts.pageSize ends loading. For example, with a page size of
        // 20 and 7 rows returned, the adapter is notified and load-more is completed after 1000
        // ms.
        if (data.getList().size()<Constancts.pageSize)
        {
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
            }, 1000);
        }

        // Stores the server's next cursor so the following getData call fetches the next page.
        request.setMax(data.getNext_max());
        if (isRefrash)
            list.clear();
        list.addAll(data.getList());
        // The first response creates the adapter around list itself. Later responses hand the
        // whole accumulated list to addAll, not just the new rows.
        if (mAdapter==null)
        {
            mAdapter = new ZhuanbiaoAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        }else
        {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        isRefrash=false;
    }

    @Override
    protected void initView(View v)
    {
        groupPresenter=new DataBasePresenter<OrderListInfo>(getActivity(),getStateView(),this)
        {
        };
        // The first request is sent before the recycler view is looked up below.
        groupPresenter.getData(getRequest(),getUrl(), getApi());
        mRecyclerView = (XRecyclerView)v.findViewById(R.id.recyclerview);
        rl_empty= (RelativeLayout)v.findViewById(R.id.rl_empty);
        bt_refresh=(Button)v.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(this);
        mRecyclerView.addEmptyView(rl_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // 2 dp, converted to pixels in the decoration's constructor, used as the gap under each
        // row.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {

            @Override
            public void onRefresh()
            {
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // Together with max 0, this makes the reply replace the list starting from
                        // the first page; it runs after a 1000 ms delay.
                        isRefrash=true;
                        request.setMax(0);
                        mRecyclerView.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(),getUrl(),getApi());
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore()
            {
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // max and isRefrash are left unchanged, so the reply is the next page and
                        // is appended.
                        mRecyclerView.loadMoreComplete();
                        groupPresenter.getData(getRequest(),getUrl(),getApi());
                        getStateView().showLoadStatus(STATUS_LOADING);
                    }
                }, 1000);
            }
        });
    }

    /**
     * An inner class rather than a static one, because its constructor calls the fragment's
     * getActivity() for the dp-to-px conversion.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        int mSpace;

        public SpaceItemDecoration(int space)
        {
            this.mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state)
        {
            // Only the bottom offset is non-zero, so each row, including the last, gets the gap
            // below it.
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = mSpace;
        }
    }
    @Override
    public void onClick(View view)
    {
        if(view.getId()==R.id.bt_refresh)
        {
            // Unlike pull-to-refresh, this keeps the current max and isRefrash and shows no
            // loading status.
            groupPresenter.getData(getRequest(),getUrl(),getApi());
        }
    }

    @Override
    public void update(Object obj, String tag)
    {
        super.update(obj, tag);
        if(tag.equals("user/login"))
        {
            // Resets paging like pull-to-refresh, but requests immediately with no delay.
            isRefrash=true;
            request.setMax(0);
            groupPresenter.getData(getRequest(),getUrl(),getApi());
        }

    }


}
