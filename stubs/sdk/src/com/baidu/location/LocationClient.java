// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (device location). It
// opens no connection. After start() it answers once, on the main thread: with no fix
// (TypeCriteriaException) unless a position was given by setPosition or by the system properties
// brinolix.lat / brinolix.lng. It has no geocoder, so the address of a fix is "" when asked for.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static Double lat, lng;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            Double la = lat != null ? lat : Double.valueOf(System.getProperty("brinolix.lat", "NaN"));
            Double ln = lng != null ? lng : Double.valueOf(System.getProperty("brinolix.lng", "NaN"));
            BDLocation location = la.isNaN() || ln.isNaN()
                    ? new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null)
                    : new BDLocation(BDLocation.TypeNetWorkLocation, la, ln, option.isNeedAddress ? "" : null);
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * 测试或启动命令给的位置；null 则回到无定位
     */
    public static void setPosition(Double latitude, Double longitude) {
        lat = latitude;
        lng = longitude;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }
}
