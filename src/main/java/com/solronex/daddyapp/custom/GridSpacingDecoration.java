package com.solronex.daddyapp.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the items of a grid list: 8 dp on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = (int) (SPACING_DP * view.getResources().getDisplayMetrics().density / 2);
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
