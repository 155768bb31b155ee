/*
 * Static screen: inflates framgent_home and gets its toolbar styled, with no further setup.
 */
package com.solronex.daddyapp.fragment;

import cc.liteweather.theweather.R;

public final class HomeFragment extends ToolbarFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.framgent_home;
    }

    @Override
    public void setupContent() {

    }
}
