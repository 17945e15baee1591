/*
 * Sets up the process-wide state once at start-up. It keeps a static handle to itself, creates one
 * LocationService, initialises Fresco, JPush and the WeChat registration, and tracks live
 * activities through lifecycle callbacks. Activities join the tracked list when created and leave
 * it when destroyed, and exit() finishes every activity still in it.
 */
package com.brinolix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brinolix.util.LocationService;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化图片、推送、微信，并记录打开的页面以便整体退出
 */
public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created;
     * AppInfo's constructor reads it through getInstance.
     */
    private static App instance;
    /** 全局唯一的定位服务 */
    public LocationService locationService;
    /** 当前打开的所有页面 */
    private List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK setup below, so getInstance already returns this object during
        // those calls.
        instance = this;
        locationService = new LocationService(getApplicationContext());
        Fresco.initialize(this);
        JPushInterface.init(this);
        WechatManager.getInstance(this).registerApp();
        // No activity exists yet while the Application's onCreate runs, so every activity is
        // created after this registration and enters the list.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 退出程序：关闭所有打开的页面
     */
    public void exit() {
        // Iterates a copy because finishing leads to onActivityDestroyed, which removes entries
        // from the tracked list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
