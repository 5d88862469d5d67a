// Stand-in for Google Analytics, which is not served: it keeps the hits it is given in memory and
// sends nothing. Only the members util/AnalyticsUtil calls are here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hit maps with the same keys as Google Analytics, but neither builder extends HitBuilder,
 * so setters such as setNonInteraction and setCustomMetric are absent.
 */
public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> map = new HashMap<String, String>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            map.put("&ev", Long.toString(value));
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            map.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }

    public static class ScreenViewBuilder {

        private final Map<String, String> map = new HashMap<String, String>();

        public ScreenViewBuilder() {
            map.put("&t", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            map.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }
}
