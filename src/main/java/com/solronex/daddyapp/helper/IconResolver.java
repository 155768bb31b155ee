/*
 * Maps a weather condition code and a day/night flag to a drawable resource ID, looked up by a
 * name built from a prefix plus the code, and falls back to wc_1 when none is found.
 */
package com.solronex.daddyapp.helper;

import android.content.Context;
import android.content.res.Resources;

import cc.liteweather.theweather.R;

public final class IconResolver {
    public static int getIconResourceId(Context context, int conditionCode, boolean isDay) {
        int resId = R.drawable.wc_1;
        try {
            Resources res = context.getResources();
            // Night icons use their own prefix, so code 3 at night looks up ic_svg_dark_3.
            String prefix = isDay ? "ic_svg_" : "ic_svg_dark_";
            // getIdentifier returns 0 when no drawable matches; the wc_1 default then stays.
            int found = res.getIdentifier(prefix + String.valueOf(conditionCode),
                    "drawable", context.getPackageName());
            if (found != 0) {
                resId = found;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
}
