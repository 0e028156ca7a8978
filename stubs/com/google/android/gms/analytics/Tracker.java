// Stand-in for Google Analytics' Tracker: there is no analytics server, so it sends nothing.
package com.google.android.gms.analytics;

/** Tracker made by {@link GoogleAnalytics#newTracker(int)}; it only keeps its config resource id. */
public class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
