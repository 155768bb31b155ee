/*
 * Gives every item the same offset on all four sides, whatever its position, so the outer edges of
 * the list also get half a gap.
 */
package com.solronex.daddyapp.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps in a grid list: half of 8 dp around every item, so neighbours sit 8 dp apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, at density 2.5 this is 8 × 2.5 / 2 = 10 px per side, and at density 1.3 the
        // 5.2 is cut to 5 by the cast.
        int spacing = (int) (SPACING_DP * view.getResources().getDisplayMetrics().density / 2);
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
