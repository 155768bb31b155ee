// A plain stand-in for the Google Play Services API failure (not the real library): a failure
// with a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    /**
     * This stub takes a bare code, unlike the library's constructor, which takes a Status.
     */
    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
