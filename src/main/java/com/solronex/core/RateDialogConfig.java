package com.solronex.core;

import android.content.Context;
import android.view.View;

/**
 * Configuration for the rate dialog.
 */
final class RateDialogConfig {
    
    /**
     * By default this is true.
     */
    boolean showRateDialog = true;
    /**
     * By default this is false.
     */
    boolean remindLater = false;
    /**
     * Whether or not the dialog is cancelable.  By default this is true.
     */
    boolean cancelable = true;
    /**
     * Whether or not to show the "No" button.  By default this is true.
     */
    boolean showNoButton = true;
    /**
     * The rate dialog title resource id, used when no title string is set.
     */
    int titleRes = AppResources.StringIds.lib_rate_dialog_title;
    /**
     * The rate dialog message resource id, used when no message string is set.
     */
    int messageRes = AppResources.StringIds.lib_rate_dialog_message_1;
    /**
     * The OK button Resource ID, used when no OK text is set.
     */
    int okRes = AppResources.StringIds.lib_rate_dialog_ok;
    /**
     * The Cancel button Resource ID, used when no Cancel text is set.
     */
    int cancelRes = AppResources.StringIds.lib_rate_dialog_cancel;
    /**
     * The No button Resource ID, used when no No text is set.
     */
    int noRes = AppResources.StringIds.lib_rate_dialog_no;
    /**
     * Optional custom view for the rate dialog.
     */
    View view;
    /**
     * The rate dialog title string.
     */
    String title = null;
    /**
     * The rate dialog message string.
     */
    String message = null;
    /**
     * The OK button string.
     */
    String okText = null;
    /**
     * The Cancel button string.
     */
    String cancelText = null;
    /**
     * The No button string.
     */
    String noText = null;

    /**
     * The fields are package-private and the accessors below are private. Code outside this class
     * can only reach the fields directly.
     */
    RateListener listener;
    
    /**
     * A non-null title always wins over titleRes. Setting it back to null restores the resource
     * fallback.
     */
    private String getTitle(Context context) {
        return title == null ? context.getString(titleRes) : title;
    }

    /**
     * Only takes effect while title is null.
     */
    private void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    private void setView(View view) {
        this.view = view;
    }

    private void setListener(RateListener listener) {
        this.listener = listener;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setShowRateDialog(boolean showRateDialog) {
        this.showRateDialog = showRateDialog;
    }

    private boolean isShowRateDialog() {
        return showRateDialog;
    }

    /**
     * Same precedence as getTitle: a message string overrides messageRes.
     */
    private String getMessage(Context context) {
        return message == null ? context.getString(messageRes) : message;
    }

    private void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setRemindLater(boolean remindLater) {
        this.remindLater = remindLater;
    }

    private boolean isRemindLater() {
        return remindLater;
    }

    /**
     * getString throws Resources.NotFoundException if okRes is not a valid string id.
     */
    private String getOkText(Context context) {
        return okText == null ? context.getString(okRes) : okText;
    }

    private void setOkRes(int okRes) {
        this.okRes = okRes;
    }

    private void setOkText(String okText) {
        this.okText = okText;
    }

    /**
     * Stored here only; no code in this class applies it to a dialog.
     */
    private void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private boolean isCancelable() {
        return cancelable;
    }

    private String getCancelText(Context context) {
        return cancelText == null ? context.getString(cancelRes) : cancelText;
    }

    private void setCancelRes(int cancelRes) {
        this.cancelRes = cancelRes;
    }

    private void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Only the flag is stored. getNoText still resolves a label even when the button is hidden.
     */
    private void setShowNoButton(boolean showNoButton) {
        this.showNoButton = showNoButton;
    }

    private boolean isShowNoButton() {
        return showNoButton;
    }

    /**
     * Returns the resource id even when a title string overrides it, so callers must prefer
     * getTitle for display.
     */
    private int getTitleRes() {
        return titleRes;
    }

    /**
     * Falls back to noRes only while noText is null.
     */
    private String getNoText(Context context) {
        return noText == null ? context.getString(noRes) : noText;
    }

    private void setNoRes(int noRes) {
        this.noRes = noRes;
    }

    private void setNoText(String noText) {
        this.noText = noText;
    }

    private int getMessageRes() {
        return messageRes;
    }

    private int getOkRes() {
        return okRes;
    }

    private int getCancelRes() {
        return cancelRes;
    }

    private int getNoRes() {
        return noRes;
    }

    private View getView() {
        return view;
    }

    private RateListener getListener() {
        return listener;
    }
}
