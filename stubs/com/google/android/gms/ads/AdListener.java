// Stand-in for Google Mobile Ads' AdListener: callbacks with empty defaults; this stand-in's ads never call them.
package com.google.android.gms.ads;

/** Receives ad events; subclasses override the ones they need. */
public abstract class AdListener {

    /**
     * Only two callbacks here; the SDK's class also has load-failure and ad-opened callbacks.
     */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
