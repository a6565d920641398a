// Stand-in for Firebase Crashlytics (no crash-report service here): custom keys and reports go
// to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() { }

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCustomKey(String key, String value) { Log.i("Crashlytics", key + " = " + value); }

    public void log(String message) { Log.i("Crashlytics", message); }

    public void recordException(Throwable throwable) { Log.e("Crashlytics", "recorded", throwable); }
}
