// A plain stand-in for the Google Play Services pending result (not the real library): the
// outcome of a check, a failure or none when it succeeded.
package com.google.android.gms.common.api;

public final class PendingResult {

    public final ApiException failure;

    public PendingResult(ApiException failure) {
        this.failure = failure;
    }
}
