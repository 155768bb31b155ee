// A plain stand-in for the Google Play Services task completion listener (not the real library).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
