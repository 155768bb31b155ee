// A plain stand-in for the Google Play Services video options and their builder (not the real
// library); the placeholder ads carry no video, so the options are not read.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        /** Sets whether video starts muted. */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        /** Builds the options. */
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
