/*
 * Hosts two tabs, widgets and notifications, each a WidgetSelectFragment created with its tab
 * index as the type, and loads a banner ad below them unless ads are disabled. setupContent
 * attaches the adapter to the pager, links the pager to the TabLayout, then sets the tab titles.
 * The toolbar's back arrow pops this fragment off the activity back stack.
 */
package com.solronex.daddyapp.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import cc.liteweather.theweather.R;

import com.solronex.core.BannerAd;
import com.solronex.daddyapp.helper.MyApplication;

public final class WeatherTabsFragment extends ToolbarFragment {
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Pops the top back-stack entry of the activity's fragment manager, returning to whatever
     * screen opened this one.
     */
    private void goBack(View v) {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public static WeatherTabsFragment newInstance() {
        Bundle args = new Bundle();
        WeatherTabsFragment fragment = new WeatherTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does the same ad loading as the end of setupContent.
     */
    private void loadAd() {
        if (!MyApplication.adsDisabled) {
            FrameLayout adContainer = findViewById(R.id.fl_ad_banner);
            BannerAd adView = new BannerAd(requireContext(), adContainer);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    .setAdUnitId(getString(R.string.admod_banner_id))
                    .load();
        }
    }

    /**
     * Performs the same pager and tab wiring as the start of setupContent.
     */
    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(getString(R.string.widget));
        tabLayout.getTabAt(1).setText(getString(R.string.notification));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_fragment;
    }

    @Override
    public void styleToolbar(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(this::goBack);
    }

    @Override
    public void setupContent() {
        // The child fragment manager owns the page fragments, so they are torn down together with
        // this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so titles must be set after it.
        // getTabAt(1) exists only because getCount returns 2.
        tabLayout.getTabAt(0).setText(getString(R.string.widget));
        tabLayout.getTabAt(1).setText(getString(R.string.notification));
        if (!MyApplication.adsDisabled) {
            FrameLayout adContainer = findViewById(R.id.fl_ad_banner);
            BannerAd adView = new BannerAd(requireContext(), adContainer);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    .setAdUnitId(getString(R.string.admod_banner_id))
                    .load();
        }
    }

    /**
     * FragmentStatePagerAdapter can destroy pages that are off screen and later build them again
     * through getItem, so each page must be rebuildable from its position alone.
     */
    final class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // The page index is also the type: 0 is TYPE_WIDGET and 1 is TYPE_NOTIFICATION,
            // matching the tab titles set in setupContent.
            return WidgetSelectFragment.newInstance(pos);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
