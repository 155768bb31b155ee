// A plain stand-in for the Google Play Services location-settings client (not the real library).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public final class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public GoogleApiClient asGoogleApiClient() {
        return new GoogleApiClient(context);
    }
}
