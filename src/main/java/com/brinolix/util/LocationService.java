/*
 * Thin wrapper over one Baidu LocationClient. Listeners and options pass straight through, and
 * start and stop check isStarted first, so repeated calls change nothing.
 */
package com.brinolix.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位 LocationClient 的封装，全应用一个（App.locationService）。
 * start/stop 可重复调用：CityFragment 在回调里和 onStop 里都会 stop。
 */
public class LocationService {
    private LocationClient client;

    public LocationService(Context context) {
        // One client per wrapper, reused for every start/stop cycle.
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * CityFragment 丢弃没有地址的定位结果，所以要地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Only the address flag is set; every other option keeps the SDK default.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        return option;
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
