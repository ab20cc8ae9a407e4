// Stand-in for the analytics library's hit builders, under the names the app calls: f.d builds a
// screen view hit, f.a an event hit. Each build returns the hit's fields as a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class f {
    /** Screen view: a() builds the hit. */
    public static class d {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** Event: a(String) category, b(String) action, c(String) label, a(long) value. */
    public static class a {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a() {
            hit.put("&t", "event");
        }

        public a a(String category) {
            hit.put("&ec", category);
            return this;
        }

        public a b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public a c(String label) {
            hit.put("&el", label);
            return this;
        }

        public a a(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
