/*
 * Decides when to show a rate-the-app dialog, and shows it. recordLaunch() stores the install time
 * once and raises a launch counter in shared preferences. showRateDialogIfNeeded(Activity) then
 * checks forceShow, or else four conditions: the dialog is allowed, enough launches, enough days
 * since install and enough days since the remind date. If they pass, it inflates the dialog and
 * wires its three buttons. One shared instance, created by getInstance(Context), holds the
 * thresholds and a RateDialogConfig that the private setters fill.
 */
package com.solronex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

public final class AppRater {

  /**
   * Created lazily by getInstance or shouldPromptFor. showRateDialogIfNeeded and shouldPrompt read
   * it without a null check, so one of those two must have run first.
   */
  @SuppressLint("StaticFieldLeak")
  private static AppRater instance = null;
  /**
   * Filled by the private setters. showRateDialog reads only showNoButton and listener from it.
   */
  private final RateDialogConfig settings = new RateDialogConfig();
  private final Context context;
  /**
   * Thresholds read by shouldShowPrompt. With these defaults the dialog needs at least one
   * recorded launch, no wait after install and 99 days since the remind date.
   */
  int daysUntilPrompt = 0;
  int launchesUntilPrompt = 1;
  boolean forceShow = false;
  int remindIntervalDays = 99;

  /**
   * Checks instance outside the lock for the common case and again inside it, so a thread that
   * waited on the lock reuses the object made by the thread before it. Once instance exists, the
   * context passed in is ignored.
   */
  public static AppRater getInstance(Context context) {
    if (instance == null) {
      synchronized (AppRater.class) {
        if (instance == null) {
          instance = new AppRater(context);
        }
      }
    }
    return instance;
  }

  private AppRater(Context context) {
    // Holding the application context lets the static instance outlive any Activity without
    // keeping it alive.
    this.context = context.getApplicationContext();
  }

  /**
   * Call once per app start. A stored install date of 0, the getLong default when the key is
   * absent, marks the first launch, and the current time is saved then. The launch count is read
   * through CoreUtils and written back one higher on every call.
   */
  public final void recordLaunch() {
    boolean firstLaunch = this.context
        .getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE)
        .getLong(CoreUtils.KEY_INSTALL_DATE, 0) == 0;
    if (firstLaunch) {
      SharedPreferences.Editor editor = CoreUtils.getEditor(this.context);
      editor.putLong(CoreUtils.KEY_INSTALL_DATE, new Date().getTime());
      editor.apply();
    }

    int launches = CoreUtils.getLaunchTimes(this.context) + 1;

    SharedPreferences.Editor editor = CoreUtils.getEditor(this.context);
    editor.putInt(CoreUtils.KEY_LAUNCH_TIMES, launches);
    editor.apply();
  }

  private AppRater setRemindIntervalDays(int days) {
    this.remindIntervalDays = days;
    return this;
  }

  private AppRater setRemindLater(boolean remindLater) {
    this.settings.remindLater = remindLater;
    return this;
  }

  private AppRater setShowRateDialog(boolean showRateDialog) {
    this.settings.showRateDialog = showRateDialog;
    return this;
  }

  private AppRater setShowDialogAllowed(boolean allowed) {
    // Passes the value through unchanged; allowShowDialog and resetPreferences always pass true.
    CoreUtils.setShowDialogAllowed(this.context, allowed);
    return this;
  }

  private AppRater allowShowDialog() {
    CoreUtils.setShowDialogAllowed(this.context, true);
    return this;
  }

  /**
   * Allows the dialog again and removes the install date and launch count, so the next
   * recordLaunch() sees 0 and records a new install time.
   */
  private AppRater resetPreferences() {
    CoreUtils.setShowDialogAllowed(this.context, true);
    SharedPreferences.Editor preferences = CoreUtils.getEditor(this.context);
    preferences.remove(CoreUtils.KEY_INSTALL_DATE);
    preferences.remove(CoreUtils.KEY_LAUNCH_TIMES);
    preferences.apply();
    return this;
  }

  /**
   * Compares now minus timestamp with days converted to milliseconds. The 24L makes the product a
   * long, so days = 3 gives 259,200,000 ms without int overflow. The check is inclusive, and a
   * future timestamp gives a negative diff that fails for any days of 0 or more.
   */
  public static boolean hasElapsedDays(long timestamp, int days) {
    long now = (new Date()).getTime();
    long diff = now - timestamp;
    long elapsed = days * (24L * 60 * 60 * 1000);
    return diff >= elapsed;
  }

  /**
   * Same lazy creation as getInstance, after which the forced flag takes precedence over the
   * regular checks.
   */
  private static boolean shouldPromptFor(Context context) {
    if (instance == null) {
      synchronized (AppRater.class) {
        if (instance == null) {
          instance = new AppRater(context);
        }
      }
    }
    AppRater rater = instance;
    if (rater.forceShow) {
      return true;
    } else {
      return rater.shouldShowPrompt();
    }
  }

  private static boolean shouldPrompt() {
    if (instance.forceShow) {
      return true;
    } else {
      return instance.shouldShowPrompt();
    }
  }

  private boolean shouldShowPrompt() {
    // && evaluates left to right and stops at the first false, so the later preference reads are
    // skipped once one check fails.
    return CoreUtils.isShowDialogAllowed(this.context) && launchCountReached() && installDaysReached() && remindIntervalReached();
  }

  private boolean launchCountReached() {
    return CoreUtils.getLaunchTimes(this.context) >= this.launchesUntilPrompt;
  }

  private boolean installDaysReached() {
    return hasElapsedDays(CoreUtils.getInstallDate(this.context), this.daysUntilPrompt);
  }

  /**
   * With the default of 99 days, the remind date returned by CoreUtils must lie at least
   * 8,553,600,000 ms in the past.
   */
  private boolean remindIntervalReached() {
    return hasElapsedDays(CoreUtils.getRemindDate(this.context), this.remindIntervalDays);
  }

  private boolean isForced() {
    return this.forceShow;
  }

  private AppRater clearForce() {
    this.forceShow = false;
    return this;
  }

  private AppRater resetLaunchCount() {
    this.launchesUntilPrompt = 1;
    return this;
  }

  private AppRater resetDays() {
    this.daysUntilPrompt = 0;
    return this;
  }

  /**
   * These setters write the RateDialogConfig field of the same name.
   */
  private AppRater setCancelable(boolean cancelable) {
    this.settings.cancelable = cancelable;
    return this;
  }

  private AppRater setTitleRes(int titleRes) {
    this.settings.titleRes = titleRes;
    return this;
  }

  private AppRater setTitle(String title) {
    this.settings.title = title;
    return this;
  }

  private AppRater setOkRes(int okRes) {
    this.settings.okRes = okRes;
    return this;
  }

  private AppRater setPromptView(View view) {
    this.settings.view = view;
    return this;
  }

  private AppRater setMessageRes(int messageRes) {
    this.settings.messageRes = messageRes;
    return this;
  }

  private AppRater setMessage(String message) {
    this.settings.message = message;
    return this;
  }

  private AppRater setNoText(String noText) {
    this.settings.noText = noText;
    return this;
  }

  private AppRater setOkText(String okText) {
    this.settings.okText = okText;
    return this;
  }

  private AppRater setCancelText(String cancelText) {
    this.settings.cancelText = cancelText;
    return this;
  }

  private AppRater setCancelRes(int cancelRes) {
    this.settings.cancelRes = cancelRes;
    return this;
  }

  private AppRater setShowNoButton(boolean showNoButton) {
    this.settings.showNoButton = showNoButton;
    return this;
  }

  private AppRater setNoRes(int noRes) {
    this.settings.noRes = noRes;
    return this;
  }

  public final AppRater setRateListener(RateListener ratingListener) {
    this.settings.listener = ratingListener;
    return this;
  }

  /**
   * Returns true whenever the conditions pass, even if showRateDialog then shows nothing because
   * the activity is finishing.
   */
  public static boolean showRateDialogIfNeeded(Activity activity) {

    if (shouldPrompt()) {
      instance.showRateDialog(activity);
    } else {
      return false;
    }
    return true;
  }

  private void showRateDialog(Activity activity) {

    // A finishing activity's window cannot host a new dialog, so nothing is built in that case.
    if (!activity.isFinishing()) {
      final AlertDialog dialog;
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      // Whether back-press and outside touches cancel the dialog follows showNoButton.
      builder.setCancelable(settings.showNoButton);

      final RateListener rateListener = settings.listener;
      final View view = View.inflate(activity, R.layout.lib_core_dialog_rate, null);
      builder.setView(view);
      // The message joins three string resources with single spaces.
      final String message = activity.getString(R.string.lib_rate_dialog_message_1)
              + " " + activity.getString(R.string.lib_rate_dialog_message_2)
              + " " + activity.getString(R.string.lib_rate_dialog_message_3);

      TextView feedBackMessage = view.findViewById(R.id.dialog_rating_message);
      feedBackMessage.setText(message);

      // The dialog is created before the click listeners so that each listener can receive it. All
      // three get the same RateListener from settings, which is null unless setRateListener was
      // called.
      dialog = builder.create();

      view.findViewById(R.id.btn_rate)
              .setOnClickListener(new RateDialogManager.RateClickListener(dialog, activity, rateListener));
      view.findViewById(R.id.btn_no)
              .setOnClickListener(new RateDialogManager.NoClickListener(activity, dialog, rateListener));
      view.findViewById(R.id.btn_remind_later)
              .setOnClickListener(new RateDialogManager.RemindLaterClickListener(activity, dialog, rateListener));

      dialog.show();
    }
  }
}
