/*
 * Shows the brand list from "brand/list" with floating letter headers and a letter side bar.
 * Tapping a brand opens a right-hand drawer listing that brand's series from "series/list". The
 * drawer is locked closed until a brand is tapped. getCarSizeData fills and reveals the panel only
 * when the series request succeeds, and any scroll of the brand list slides the panel out and
 * relocks the drawer. The back button inside the drawer is shown only while it is open.
 * mHeaderList is shared by the header decoration and the side bar, and showData refills it for
 * each result. An update tagged "car/list" closes the screen.
 */
package com.brinolix.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.BrandAdapter;
import com.brinolix.adapter.SeriesAdapter;
import com.brinolix.common.FloatingBarItemDecoration;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBrandList;
import com.brinolix.model.ApiSeriesList;
import com.brinolix.model.BrandInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.model.SeriesInfo;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.util.Tools;
import com.brinolix.view.CustomerDrawerLayout;
import com.brinolix.view.SideBar;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

public class BrandFragment extends BaseNetFragment implements ShowDataContract<List<BrandInfo>> {

    private int times = 0;
    private TextView tv_title, tv_back,tv_dl;
    private XRecyclerView mRecyclerView;
    private BrandAdapter brandAdapter;
    private SeriesAdapter seriesAdapter;
    private SideBar sideBar;
    //悬浮顶部的
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of each letter group's first brand mapped to its letter, in ascending
     * order. The decoration added in initView holds this same instance, so it must be refilled,
     * not reassigned.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    protected PageRequest request = null;
    protected DataBasePresenter<List<BrandInfo>> groupPresenter;

    private RelativeLayout rl_carSize;
    private ListView lv_carsize;
    private ImageButton mbackDralayout;


    private CustomerDrawerLayout drawer_layout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_brand;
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
        // Ends any load-more indicator left running before the adapter is replaced.
        mRecyclerView.loadMoreComplete();
        brandAdapter = new BrandAdapter(data,new BrandAdapter.onItemClick() {

            @Override
            public void onItemClick(int pos) {
                // Opens and unlocks the drawer at once with a transparent scrim, but keeps the
                // series panel hidden. It only becomes visible in getCarSizeData's success
                // callback, once the series for this brand have arrived.
                drawer_layout.openDrawer(Gravity.END);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawer_layout.setScrimColor(Color.TRANSPARENT);
                rl_carSize.setVisibility(View.GONE);
                // data is the list captured for this adapter, so pos matches the tapped row.
                BrandInfo b = data.get(pos);
                getCarSizeData(b.getBrand_id());

            }
        });
        mRecyclerView.setAdapter(brandAdapter);
        preOperation(data);
    }

    @Override
    public void showError(String error) {

    }

    /**
     * Sets all four offsets of every item to 0, so rows get no extra gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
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
     * Rebuilds headers from a list ordered by first letter, for example A, A, B, C, C gives {0:A,
     * 2:B, 3:C}. Letters are compared ignoring case, and an empty list leaves no headers.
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
        mHeaderList.put(headerPosition, title);
    }

    @Override
    protected void initView(View v) {

        drawer_layout = (CustomerDrawerLayout)v.findViewById(R.id.drawer_layout);
        // Locked closed at start, so the drawer cannot be swiped open before a brand has been
        // tapped.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rl_carSize = (RelativeLayout) v.findViewById(R.id.rl_carSize);
        mbackDralayout = (ImageButton) v.findViewById(R.id.ivbt_back);
        mbackDralayout.setOnClickListener(this);
        lv_carsize = (ListView) v.findViewById(R.id.lv_carsize);

        tv_title = (TextView)v.findViewById(R.id.tv_title);
        tv_title.setText("选择品牌");
        tv_back = (TextView)v.findViewById(R.id.tv_back);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);

        groupPresenter = new DataBasePresenter<List<BrandInfo>>(getActivity(), getStateView(), this) {
        };
        // First load starts here, and results come back through showData or showError.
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
        // Runs on every scroll state change, including the start of a drag. If the series panel is
        // showing, it plays the slide-out animation, hides and closes the panel, and locks the
        // drawer closed again.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (rl_carSize.getVisibility() == View.VISIBLE) {
                    rl_carSize.setAnimation(AnimationUtils.loadAnimation(getActivity(),
                            R.anim.push_right_out));
                    rl_carSize.setVisibility(View.GONE);
                    drawer_layout.closeDrawer(rl_carSize);
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, closes the refresh header, shows the loading state and
                // repeats the brand request, and showData then replaces the adapter and headers.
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
                // Only closes the load-more footer after one second. No next page is fetched.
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
                // Scans headers in ascending position and scrolls to the first exact,
                // case-sensitive match. If no letter matches, nothing happens.
                for ( Integer position : mHeaderList.keySet() ) {
                    if(mHeaderList.get(position).equals(s)){
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }
        });


        //设置右可滑动
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),  drawer_layout, R.drawable.ic_launcher, R.string.open, R.string.close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mbackDralayout.setVisibility(View.GONE);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mbackDralayout.setVisibility(View.VISIBLE);
            }

        };
        drawer_layout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Fetches "series/list" filtered by the given brand id. The drawer panel is only shown on
     * success. Failure and error callbacks show the message and close and relock the drawer, so a
     * tap on the brand tries again.
     */
    public void getCarSizeData(String brand_ids) {
        // A new request for each tap, holding the tapped brand's id. It is separate from the field
        // with the same name.
        PageRequest request = new PageRequest();
        request.setBrand_id(brand_ids);
        HttpSender httpSender = HttpSender.getInstance(getActivity());
        // Each success replaces the series adapter. If several brands are tapped before responses
        // return, the panel shows whichever response arrives last.
        httpSender.get("series/list", ApiSeriesList.class, request, new CMJsonCallback<List<SeriesInfo>>() {
            @Override
            public void onSuccess(List<SeriesInfo> list) {
                seriesAdapter = new SeriesAdapter(getActivity(),list);
                lv_carsize.setAdapter(seriesAdapter);
                rl_carSize.setVisibility(View.VISIBLE);
                drawer_layout.openDrawer(rl_carSize);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Switches from the transparent scrim set at tap time to a tinted one, now that
                // the panel has content.
                drawer_layout.setScrimColor(Color.parseColor("#3c000000"));
                mbackDralayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int i, String s) {
                // Failure shows a fixed network message from resources, while onError below shows
                // the text it receives.
                Tools.showToast(R.string.app_network);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onError(int i, String s) {
                Tools.showToast(s);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_back:
                getActivity().finish();
                break;
            case R.id.ivbt_back:
                // Closes the drawer on the right side and hides its own button at once, without
                // waiting for the toggle's closed callback.
                drawer_layout.closeDrawer(Gravity.END);
                mbackDralayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Object o, String type) {
        super.update(o, type);
        // Any other update type is left to the base class alone.
        if (type.equals("car/list")){
            getActivity().finish();
        }
    }
}
