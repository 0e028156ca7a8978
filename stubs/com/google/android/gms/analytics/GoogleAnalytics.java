// Stand-in for Google Analytics' GoogleAnalytics: there is no analytics server, so nothing is reported.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

/** Process-wide entry point that hands out trackers and reports nothing. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** Returns the single instance for this process; the context is not needed. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Returns a new tracker for the given tracker-config XML resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** No-op: there is no analytics server to report activities to. */
    public void enableAutoActivityReports(Application application) {
    }
}
