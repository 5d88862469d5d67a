// Stand-in for Google Analytics, which is not served: it keeps the hits it is given in memory and
// sends nothing. Only the members util/AnalyticsUtil calls are here.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String propertyId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Keeps a copy of the hit, with the property id ("&tid") and the current screen name ("&cd").
     */
    public synchronized void send(Map<String, String> params) {
        // Unlike the library, which queues each hit for sending, this only keeps the copy in hits.
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", propertyId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    /** The hits kept so far (for tests). */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
