/*
 * Callback that the rate dialog's host implements to learn which button closed the dialog.
 */
package com.solronex.core;

/**
 * Told which button of the rate dialog was clicked: one of DialogInterface.BUTTON_POSITIVE (rate),
 * BUTTON_NEGATIVE (no) or BUTTON_NEUTRAL (remind later).
 */
public interface RateListener {
    void onClickButton(int which);
}
