// Stand-in for Google Analytics' Tracker: there is no analytics server, so it sends nothing.
package com.google.android.gms.analytics;

/** Tracker made by {@link GoogleAnalytics#newTracker(int)}. */
public class Tracker {

    /**
     * Unlike the SDK's Tracker, this one has no send or set methods.
     */
    Tracker() {
    }
}
