/*
 * Hands out one analytics Tracker per TrackerTarget, built on the first request and reused
 * afterwards. initialize and getInstance lock the class and getTracker locks the instance, so
 * concurrent first calls cannot create two instances or two trackers.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of analytics trackers. initialize must run before getInstance, which
 * otherwise throws.
 */
public final class TrackerManager {
    public static enum TrackerTarget {
        APP
    }
    private static TrackerManager instance;

    public static synchronized void initialize(Context appContext) {
        // Later calls are ignored, so the first context passed is the one kept.
        if (instance == null) {
            instance = new TrackerManager(appContext);
        }
    }

    public static synchronized TrackerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    private final Map<TrackerTarget, Tracker> trackers =
            new HashMap<TrackerTarget, Tracker>();

    private final Context appContext;
    private TrackerManager(Context appContext) {
        // Holds the application context rather than the caller's, since this object lives for the
        // whole process.
        this.appContext = appContext.getApplicationContext();
    }
    public synchronized Tracker getTracker(TrackerTarget trackerId) {
        // APP is built from the R.xml.app_tracker configuration; a target without a case throws
        // before anything is cached.
        if (!trackers.containsKey(trackerId)) {
            Tracker tracker;
            switch (trackerId) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + trackerId);
            }
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }
}
