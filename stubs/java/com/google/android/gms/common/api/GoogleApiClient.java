// A plain stand-in for the Google Play Services API client (not the real library): it carries
// the context whose device is asked.
package com.google.android.gms.common.api;

import android.content.Context;

public final class GoogleApiClient {

    public final Context context;

    public GoogleApiClient(Context context) {
        this.context = context;
    }
}
