package com.brinolix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：每个标签一个标题和一个 Fragment，标题供 LineTabIndicator 显示。
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * titles and fragments are only changed together in addTab, so one index gives a tab's title
     * and its page.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The context and pager are not used; the caller sets this adapter on the pager itself once the
     * tabs are added.
     */
    public HomePagerAdapter(Context context, ViewPager pager, FragmentManager fm) {
        super(fm);
    }

    public void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        // Each added tab triggers a refresh, so tabs can still be added after the adapter is set
        // on the pager.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter asks only for pages not already in the
        // FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
