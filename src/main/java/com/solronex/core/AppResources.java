/*
 * Gathers the library's view, layout and string resource ids into nested holder classes, so
 * library code refers to them through one set of names. Each constant copies the matching R field,
 * and the holders have no behaviour.
 */
package com.solronex.core;

/**
 * The library's resource ids under the names its classes read them by; each points at the id aapt
 * generates in R.
 */
public final class AppResources {

    /**
     * Each field name matches its R.id name, so a renamed id in a layout must be renamed here too.
     */
    public static final class ViewIds {
        public static final int ad_view = R.id.ad_view;
        public static final int ad_media = R.id.ad_media;
        public static final int ad_headline = R.id.ad_headline;
        public static final int ad_body = R.id.ad_body;
        public static final int ad_call_to_action = R.id.ad_call_to_action;
        public static final int ad_icon = R.id.ad_icon;
        public static final int ad_price = R.id.ad_price;
        public static final int ad_stars = R.id.ad_stars;
        public static final int ad_store = R.id.ad_store;
        public static final int ad_advertiser = R.id.ad_advertiser;
        public static final int btn_no = R.id.btn_no;
        public static final int btn_yes = R.id.btn_yes;
        public static final int cb_never_show = R.id.cb_never_show;
    }

    public static final class LayoutIds {
        public static final int lib_core_dialog_exit_app = R.layout.lib_core_dialog_exit_app;
    }

    /**
     * Strings of the rate dialog: its title, its message and the labels of its three buttons (ok,
     * cancel and no).
     */
    public static final class StringIds {
        public static final int lib_rate_dialog_title = R.string.lib_rate_dialog_title;
        public static final int lib_rate_dialog_message_1 = R.string.lib_rate_dialog_message_1;
        public static final int lib_rate_dialog_ok = R.string.lib_rate_dialog_ok;
        public static final int lib_rate_dialog_cancel = R.string.lib_rate_dialog_cancel;
        public static final int lib_rate_dialog_no = R.string.lib_rate_dialog_no;
    }
}
