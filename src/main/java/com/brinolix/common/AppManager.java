/*
 * Keeps every created BaseFragment in registration order and relays update(obj, tag) to each one.
 * Fragments join in onCreate and leave in onDestroy through BaseFragment. The list has no locking.
 */
package com.brinolix.common;

import com.brinolix.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面间通知：把 update(obj, tag) 发给所有存活的 BaseFragment
 */
public class AppManager {
    private static AppManager instance;
    private List<BaseFragment> fragments = new ArrayList<>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void register(BaseFragment fragment) {
        fragments.add(fragment);
    }

    public void unregister(BaseFragment fragment) {
        fragments.remove(fragment);
    }

    /**
     * 在调用线程上同步通知；遍历副本，接收方可以关闭页面或打开新页面
     */
    public void update(Object obj, String tag) {
        // Every registered fragment receives every tag; each filters by tag inside its own update.
        for (BaseFragment fragment : new ArrayList<>(fragments)) {
            fragment.update(obj, tag);
        }
    }
}
