/*
 * Keeps the logged-in user and a one-time call-prompt flag in the private "app_info" preferences,
 * with the user stored as Gson JSON and cached in memory. Created lazily on first use; it reads
 * App.getInstance, so first use must come after App.onCreate.
 */
package com.brinolix.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinolix.App;
import com.brinolix.model.UserInfo;
import com.google.gson.Gson;

/**
 * 登录用户和本地设置，保存在 SharedPreferences 中，重启后仍在
 */
public class AppInfo {
    private static final String KEY_USER = "user";
    private static final String KEY_IS_CALL = "is_call";
    private static AppInfo instance;
    private SharedPreferences sp;
    private Gson gson = new Gson();
    /** 缓存的用户，每次返回同一个对象；未登录为 null */
    private UserInfo user;

    private AppInfo() {
        sp = App.getInstance().getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // With no stored key getString returns null, and Gson.fromJson on null yields null, so a
        // fresh install starts logged out.
        user = gson.fromJson(sp.getString(KEY_USER, null), UserInfo.class);
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public UserInfo getUser() {
        return user;
    }

    public void saveUser(UserInfo user) {
        this.user = user;
        // apply writes asynchronously; the cached field changes first, so getUser and isLogin see
        // the new user at once.
        sp.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    /** 退出登录 */
    public void clearUser() {
        user = null;
        sp.edit().remove(KEY_USER).apply();
    }

    public boolean isLogin() {
        return user != null;
    }

    /** 是否还要先显示拨打电话提示（只显示一次） */
    public boolean isCall() {
        // Defaults to true, so the prompt shows until setIsCall stores false.
        return sp.getBoolean(KEY_IS_CALL, true);
    }

    /** 记下拨打电话提示已显示 */
    public void setIsCall() {
        sp.edit().putBoolean(KEY_IS_CALL, false).apply();
    }
}
