/*
 * Supplies attribute id arrays in a fixed order for two custom views to pass to
 * obtainStyledAttributes, so each attribute's place in the array is the index the view reads it
 * with.
 */
package com.solronex.daddyapp;

import cc.liteweather.theweather.R;

/**
 * Attribute arrays of the app's custom views. aapt sorts R.styleable arrays by attribute id, so
 * these are built from R.attr in the index order the views read them.
 */
public final class AppResources {

    /**
     * The class holds only constants, and its private constructors stop it and Styleable from
     * being instantiated.
     */
    private AppResources() {
    }

    /**
     * Reordering either array changes which attribute each index reads, so the index lists and the
     * views that read them must change together.
     */
    public static final class Styleable {

        private Styleable() {
        }

        /**
         * CoolImage: 0 image, 1 border colour, 2 border radius, 3 border stroke, 4 scale type,
         * 5 circle. CoolImage reads 1, 2, 3 and 5; ImageView reads 0 and 4 itself.
         */
        public static final int[] Options = {
                android.R.attr.src,
                R.attr.borderColor,
                R.attr.borderRadius,
                R.attr.borderStroke,
                android.R.attr.scaleType,
                R.attr.circle
        };

        /**
         * DailyChart: 0 fill colour, 1 text colour, 2 icon size, 3 column spacing, 4 text size.
         */
        public static final int[] DailyChart = {
                R.attr.chartFillColor,
                R.attr.chartTextColor,
                R.attr.chartIconSize,
                R.attr.chartColumnSpacing,
                R.attr.chartTextSize
        };
    }
}
