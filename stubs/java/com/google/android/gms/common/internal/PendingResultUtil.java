// A plain stand-in for the Google Play Services pending-result helper (not the real library).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tasks.Task;

public final class PendingResultUtil {

    private PendingResultUtil() {
    }

    /** A task that completes with the response, or fails with the result's failure. */
    public static <T> Task<T> toResponseTask(PendingResult result, T response) {
        Task<T> task = new Task<>();
        if (result.failure == null) {
            task.setResult(response);
        } else {
            task.setException(result.failure);
        }
        return task;
    }
}
