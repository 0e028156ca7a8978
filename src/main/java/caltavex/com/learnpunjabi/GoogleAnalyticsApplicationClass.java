package caltavex.com.learnpunjabi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsApplicationClass extends Application {

    public Tracker tracker;

    /**
     * Creates the tracker lazily. Later calls leave it unchanged because it is already non-null.
     */
    public void initTracker() {

        if (tracker == null) {

            // Get the GoogleAnalytics instance.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            // Initialize a new tracker using an XML resource.
            tracker = analytics.newTracker(R.xml.google_analytics_app_tracker);

            analytics.enableAutoActivityReports(this);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);


    }
}
