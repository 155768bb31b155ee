/*
 * A vertical or configurable linear layout manager for RecyclerView that turns off predictive item
 * animations and otherwise behaves like LinearLayoutManager.
 */
package com.solronex.daddyapp.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class LinnearLayoutManager extends LinearLayoutManager { //线性布局管理器(Linear layout manager)

    public LinnearLayoutManager(Context context) {
        super(context);
    }

    private LinnearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinnearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false stops RecyclerView from running its predictive pre-layout pass for item
     * changes.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
