// A plain stand-in for the Google Play Services task success listener (not the real library).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
