/*
 * Shows every city from "util/citys" as an alphabetical list with letter headers and a side index,
 * and separately works out the user's current city. showData flattens the response, sorts it,
 * fills the adapter and rebuilds mHeaderList, which both FloatingBarItemDecoration and the SideBar
 * listener read; it then starts location if permissions are already granted. A fix travels from
 * mListener through mHandler to getLocationCtiyData, which asks "util/location" for the city and
 * sets locateState. Tapping the header row with a resolved city posts it to AppManager under
 * "util/citys", and update closes the activity when that tag arrives.
 */
package com.brinolix.fragment;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.App;
import com.brinolix.R;
import com.brinolix.adapter.CityAdapter;
import com.brinolix.common.AppManager;
import com.brinolix.common.FloatingBarItemDecoration;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiCity;
import com.brinolix.model.ApiCityList;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.CityInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.util.BaseTools;
import com.brinolix.util.DeviceInfoUtils;
import com.brinolix.util.LocationService;
import com.brinolix.util.StringUtils;
import com.brinolix.util.Tools;
import com.brinolix.view.SideBar;
import com.brinolix.xrecyclerview.XRecyclerView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class CityFragment extends BaseNetFragment implements ShowDataContract<List<CityInfo>> {
    private TextView tv_title, tv_back, tv_dl;
    private RelativeLayout locationRl;
    private int times = 0;
    protected PageRequest request = null;
    protected DataBasePresenter<List<CityInfo>> groupPresenter;

    private XRecyclerView mRecyclerView;
    private CityAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private boolean isRefrash = true;
    private SideBar sideBar;
    /**
     * Maps the list position of the first city with each initial to that initial, in ascending
     * position order; for codes "Aba", "Anqing", "Beijing" it holds {0:"A", 2:"B"}.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    private LocationService locationService;//百度定位
    /**
     * Last city returned by "util/location"; a header tap sends it only once locateState is 888.
     */
    private CityInfo city;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_city;
    }

    private Class getApi() {
        return ApiCityList.class;
    }

    private PageRequest getRequest() {
        return new PageRequest();
    }

    private String getUrl() {
        return "util/citys";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showData(List<CityInfo> data) {
        mRecyclerView.loadMoreComplete();

        /**
         * 如果municipality==1 证明是直辖市    所以只需拿中集合citys的第0条数据
         */
        List<CityInfo> listCity = new ArrayList<>();

        // Non-municipality entries contribute all their cities; a municipality entry must have at
        // least one city in citys.
        for (CityInfo item : data) {
            if (item.getMunicipality() == 1) {
                listCity.add(item.getCitys().get(0));
            } else {
                listCity.addAll(item.getCitys());
            }
        }

        // An empty code becomes "#" so preOperation can always take its first character, grouping
        // such cities under a "#" header.
        for (CityInfo item : listCity) {
            if (StringUtils.isEmpty(item.getCode())) {
                item.setCode("#");
            }

        }

        /**
         * 重新排序
         */
        Collections.sort(listCity, new Comparator<CityInfo>() {
            public int compare(CityInfo arg0, CityInfo arg1) {
                return arg0.compareTo(arg1);// 使用我们实现Comparable的compareToo方法。
            }
        });

        // The adapter and the floating-header decoration are created once on the first result;
        // later results reuse them, so the decoration is never registered twice.
        if (adapter == null) {
            adapter = new CityAdapter(listCity, getActivity());
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addItemDecoration(new FloatingBarItemDecoration(getActivity(), mHeaderList));
        } else {
            adapter.addAll(listCity);
            adapter.notifyDataSetChanged();
        }
        // Headers are rebuilt from the same sorted list the adapter received, so their keys match
        // adapter positions.
        preOperation(listCity);

        // permission() returns true when it had to ask for permissions; then no fix is started and
        // the state becomes 666, so a tap on the header row tries again.
        if(!permission()){
            getLocation();
        }else {
            locateState = 666;
            locationCity.setText("定位失败");
        }

    }

    /**
     * All four permissions are requested, but permission() checks only the first three before
     * deciding.
     */
    private static final String[] PERMISSIONS_LOCATION = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_LOCATION = 1000;

    /**
     * Returns false when coarse location, fine location and external-storage write are all
     * granted; otherwise shows a toast, requests the four permissions with code 1000 and returns
     * true.
     */
    public boolean permission() {
        boolean isRequestPermission = false;
        int coarseLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int writeStorage = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (coarseLocation == PackageManager.PERMISSION_GRANTED && fineLocation == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED) {

        } else {
            isRequestPermission = true;
            BaseTools.showToast("尚未开启手机定位所需权限，请先开启手机定位所需权限");
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_LOCATION, REQUEST_LOCATION);
        }
        return isRequestPermission;
    }


    @Override
    public void showError(String errorMsg) {

    }

    @Override
    protected void initView(View v) {
        // The location service is shared through the App object and gets its default options
        // before any start.
        locationService = ((App) getActivity().getApplication()).locationService;
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("城市列表");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);
        locationCity = (TextView) v.findViewById(R.id.tv_name);
        locationRl = (RelativeLayout) v.findViewById(R.id.rl_root_head);
        locationRl.setOnClickListener(this);
        locationCity.setText("正在定位...");

        groupPresenter = new DataBasePresenter<List<CityInfo>>(getActivity(), getStateView(), this) {
        };
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After one second this closes the pull indicator, shows the loading state and
                // fetches the whole list again with a fresh empty PageRequest.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isRefrash = true;
                        mRecyclerView.refreshComplete();
                        getStateView().showLoadStatus(STATUS_LOADING);
                        groupPresenter.getData(getRequest(), getUrl(), getApi());
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mRecyclerView.loadMoreComplete();
                    }
                }, 1000);

            }
        });

        sideBar = (SideBar) v.findViewById(R.id.sidrbar);
        tv_dl = (TextView) v.findViewById(R.id.tv_dl);
        sideBar.setTextView(tv_dl);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            // Keys are visited in insertion order, which is ascending position, so the first
            // header for the letter wins and is scrolled to the top; a letter without cities
            // leaves the list where it is.
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                for (Integer pos : mHeaderList.keySet())
                    if (mHeaderList.get(pos).equals(s)) {
                        mLayoutManager.scrollToPositionWithOffset(pos, 0);
                        break;
                    }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Object result, String tag) {
        super.update(result, tag);
        if (tag.equals("util/citys")) {
            getActivity().finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                getActivity().finish();
                break;
            case R.id.rl_root_head: {
                // With a resolved city (888) the tap hands it to AppManager; after a failure (666)
                // it clears getLocation, which getLocation() needs to be false, and retries;
                // before any result (111) it does nothing.
                if(locateState==888){
                    AppManager.getInstance().update(city, "util/citys");
                }else if(locateState==666){
                    getLocation = false;
                    if (!permission()) {
                        getLocation();
                    }
                }
            }
            break;
        }
    }


    //按首字母分组
    private void preOperation(List<CityInfo> data) {
        // Compares the first character of each code with its neighbour's, ignoring case; for
        // "beijing", "Baoding", "Chengdu" it yields {0:"b", 2:"C"}, the header taking the case of
        // the group's first city. An empty list leaves no headers.
        mHeaderList.clear();
        if (data.size() == 0) {
            return;
        }
        addHeaderToList(0, data.get(0).getCode().substring(0, 1));
        for (int i = 1; i < data.size(); i++) {
            if (!data.get(i - 1).getCode().substring(0, 1).equalsIgnoreCase(data.get(i).getCode().substring(0, 1))) {
                addHeaderToList(i, data.get(i).getCode().substring(0, 1));
            }
        }
    }

    private void addHeaderToList(int index, String header) {
        mHeaderList.put(index, header);
    }



    /********************* 定位*******************/
    private Double lng, lat;
    private TextView locationCity;
    /**
     * Location state read by onClick: 111 before any result, 888 once a city name is shown, 666
     * after any failure.
     */
    private int locateState = 111;
    /**
     * True from the moment a fix is requested until the listener has handled one; while true,
     * getLocation() starts nothing more and onStart restarts the service.
     */
    private boolean getLocation;//定位成功后 加载一次数据
    /**
     * Message 99 carries the BDLocation from mListener; when msg.obj passes BaseTools.isNotEmpty,
     * its coordinates are stored and the server is asked for the matching city.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    if (BaseTools.isNotEmpty(msg.obj)) {
                        BDLocation mloc = (BDLocation) msg.obj;
                        lat = mloc.getLatitude();
                        lng = mloc.getLongitude();
                        getLocationCtiyData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends lat and lng as strings to "util/location"; an error response shows the server message
     * and a failed call the network string, and both set state 666.
     */
    public void getLocationCtiyData() {
        try {
            BaseRequest request = new BaseRequest();
            request.setLat(String.valueOf(getLat()));
            request.setLng(String.valueOf(getLng()));
            HttpSender sender = HttpSender.getInstance(getActivity());
            sender.get("util/location", ApiCity.class, request, new CMJsonCallback<CityInfo>() {
                @Override
                public void onSuccess(CityInfo result) {
                    city=result;
                    // The result is stored even with an empty name, but the state only turns 888,
                    // and a tap only sends it, when a name is present.
                    if (!StringUtils.isEmpty(result.getName())) {
                        locateState = 888;
                        locationCity.setText(result.getName());

                    }
                }

                @Override
                public void onError(int code, String msg) {
                    locateState = 666;
                    locationCity.setText("定位失败");
                    Tools.showToast(msg);
                }

                @Override
                public void onFail(int code, String msg) {
                    locateState = 666;
                    locationCity.setText("定位失败");
                    Tools.showToast(R.string.app_network);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLocation() {
        // Starts the service only if no fix is already pending.
        if (!getLocation) {
            getLocation = true;
            locationService.start();
        }
    }

    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The service is stopped on every callback so each start yields one fix, and callbacks
            // arriving while no fix is pending are ignored.
            locationService.stop();
            if (getLocation) {

                // A null location or a server error is reported with a toast and counts as a
                // failure.
                if (location != null && location.getLocType() != BDLocation.TypeServerError) {

                    // A fix without an address string counts as a failed attempt, so a tap retries.
                    if (location.getAddrStr() != null) {
                        Message message = Message.obtain();
                        message.what = 99;
                        message.obj = location;
                        mHandler.sendMessage(message);
                    } else {
                        locateState = 666;
                        locationCity.setText("定位失败");
                    }

                } else {
                    BaseTools.showToast(getString(R.string.location_error));
                    locateState = 666;
                    locationCity.setText("定位失败");
                }
                // Cleared after any handled fix, success or not, so the next getLocation() call
                // can start another.
                getLocation = false;
            }

        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * The listener is registered here and removed in onStop; a fix still pending when the screen
     * stopped is asked for again.
     */
    @Override
    public void onStart() {
        super.onStart();
        locationService.registerListener(mListener);
        if (getLocation) {
            locationService.start();
        }
    }

    /**
     * Drops the listener and stops the service; getLocation is not cleared here.
     */
    public void onStop() {
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    public Double getLng() {
        // Without a fix this returns 0.0: the float literal is widened to double and boxed, so the
        // location request then sends "0.0".
        return lng != null ? lng : 0.f;
    }

    public Double getLat() {
        return lat != null ? lat : 0.f;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            // Converts the requested spacing from dp to pixels for the current activity.
            mSpace = DeviceInfoUtils.fromDipToPx(getActivity(), space) ;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemCount = adapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view); //position of view

            outRect.left = 0 ;
            outRect.top = 0 ;
            outRect.right = 0 ;
            if (pos != itemCount) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = 0;
            }

        }

    }
}
