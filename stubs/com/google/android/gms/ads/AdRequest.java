// Stand-in for Google Mobile Ads' AdRequest: an opaque request object, since no ad server is reachable here.
package com.google.android.gms.ads;

/** Ad request built by {@link Builder}; it carries nothing an ad server would read. */
public class AdRequest {

    AdRequest() {
    }

    /** Builds an {@link AdRequest}; test-device ids are accepted and ignored. */
    public static class Builder {

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
