// Stand-in for the Google Analytics SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    private HitBuilders() {
    }

    /** Builds a screen view hit. */
    public static final class AppViewBuilder {
        public final Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** Builds an event hit from the fields set with a(key, value). */
    public static final class EventBuilder {
        private Map<String, String> hit = new HashMap<>();

        public final EventBuilder a(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public final Map<String, String> a() {
            Map<String, String> built = new HashMap<>(hit);
            built.put("&t", "event");
            return built;
        }
    }
}
