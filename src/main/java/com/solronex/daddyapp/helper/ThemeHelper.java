package com.solronex.daddyapp.helper;

import cc.liteweather.theweather.R;

public final class ThemeHelper {

    /**
     * Gets the Theme Style that the app is using
     * @return Theme style id
     */
    public static int getThemeStyle() {
        // "theme" defaults to 1 (dark); 0 is light, and any other value falls back to light.
        int mode = PreferenceStore.getInstance().<Integer>get("theme", Integer.class, 1);
        switch (mode) {
            case 0:
                return R.style.AppTheme_NoActionBar_Light;
            case 1:
                return R.style.AppTheme_NoActionBar_Dark;
        }

        return R.style.AppTheme_NoActionBar_Light;
    }

    /**
     * Helper function to identify if light theme is currently in use
     * @return TRUE for light theme, FALSE for dark theme
     */
    public static boolean isLightTheme() {
        // Unknown values give false here, although the style getters return light styles for them.
        int mode = PreferenceStore.getInstance().<Integer>get("theme", Integer.class, 1);

        if (mode == 0) {
            return true;
        }

        return false;
    }

    /**
     * Function to get Alert Dialog style
     * @return Style of Alert dialog that matches the required theme
     */
    public static int getAlertDialogStyle() {
        // This mapping must stay in step with getThemeStyle.
        int mode = PreferenceStore.getInstance().<Integer>get("theme", Integer.class, 1);
        switch (mode) {
            case 0: return R.style.AppCompatAlertDialogStyle;
            case 1: return R.style.AppCompatAlertDialogDarkStyle;
        }
        return R.style.AppCompatAlertDialogStyle;
    }

}
