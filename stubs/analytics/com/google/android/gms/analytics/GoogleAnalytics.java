// Stand-in for Google Analytics, which is not served: it keeps the hits it is given in memory and
// sends nothing. Only the members util/AnalyticsUtil calls are here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private volatile Tracker tracker;

    /**
     * Ignores the context, unlike the library, which builds its singleton from it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String propertyId) {
        return tracker = new Tracker(propertyId);
    }

    /** The tracker made last (for tests). */
    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Nothing is sent; the hits stay in their trackers.
     */
    public void dispatchLocalHits() {
    }
}
