package com.norrenor.abcalphabetlettersforkids;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Prepares the analytics trackers before any screen resumes, also for a screen that Android
 * recreates by itself, and records the first start for the feedback events.
 */
public class AlphabetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TrackerManager.initialize(this);

        // FeedbackActivity reports hours since this first start.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (!prefs.contains("installed_at")) {
            prefs.edit().putLong("installed_at", System.currentTimeMillis()).apply();
        }
    }
}
