// Stand-in for the analytics library's tracker: it writes each hit, with all its fields, to the
// Android log under the tag "Analytics" instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", name + " " + new TreeMap<String, String>(hit));
    }
}
