// Stand-in for the crash reporter that the app calls as com.a.a.d; no registry serves it. It writes
// each caught exception to the Android log instead of reporting it.
package com.a.a;

import android.util.Log;

public final class d {
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "Caught exception", throwable);
    }
}
