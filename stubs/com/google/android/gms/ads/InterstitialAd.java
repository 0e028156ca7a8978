// Stand-in for Google Mobile Ads' InterstitialAd: no ad server answers here, so a requested ad stays loading forever.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad that is never delivered. After {@link #loadAd} it reports itself loading,
 * {@link #isLoaded()} is always false, {@link #show()} does nothing, and the listener is never
 * called.
 */
public class InterstitialAd {

    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Starts a request that never completes. */
    public void loadAd(AdRequest request) {
        // Any call is accepted, unlike the SDK, which throws if no ad unit id was set before
        // loading.
        loading = true;
    }

    /** True once {@link #loadAd} has been called. */
    public boolean isLoading() {
        return loading;
    }

    /** Always false: no ad ever arrives. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: only a loaded ad could be shown, and none ever loads here. */
    public void show() {
    }
}
