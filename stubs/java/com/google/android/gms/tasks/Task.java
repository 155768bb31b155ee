// A plain stand-in for the Google Play Services task (not the real library): it completes on the
// main looper, with a result or an exception, and calls its listeners there, also those added
// after it completed.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Task<T> {

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    /** Completes the task with the result on the main looper. */
    public void setResult(T result) {
        // Completion waits for the main looper here, whereas the library completes the task at
        // once. Until the looper runs, getResult throws IllegalStateException.
        post(() -> finish(result, null));
    }

    /** Fails the task with the exception on the main looper. */
    public void setException(Exception exception) {
        post(() -> finish(null, exception));
    }

    /** The result; throws the failure when it is of the given type. */
    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (failureType.isInstance(exception)) {
            throw failureType.cast(exception);
        }
        if (exception != null) {
            // The library wraps other failures in RuntimeExecutionException; this stub throws a
            // plain RuntimeException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** Calls the listener with the result when the task succeeds, unless the activity is gone. */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return whenComplete(() -> {
            if (exception == null && !activity.isDestroyed()) {
                listener.onSuccess(result);
            }
        });
    }

    /** Calls the listener when the task completes. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    private Task<T> whenComplete(Runnable call) {
        if (complete) {
            post(call);
        } else {
            pending.add(call);
        }
        return this;
    }

    private void finish(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
        for (Runnable call : pending) {
            call.run();
        }
        pending.clear();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
