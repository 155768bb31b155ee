/*
 * Reuses the whole 4x2 update path with a different layout, which must hold every view id the
 * parent sets.
 */
package com.solronex.daddyapp.widget;

import cc.liteweather.theweather.R;

/**
 * The background widget: WidgetBg4x2's content on the other background image
 */
public class WidgetBg14x2 extends WidgetBg4x2 {
    @Override
    protected int getLayoutId() {
        return R.layout.widget_bg14x2;
    }
}
