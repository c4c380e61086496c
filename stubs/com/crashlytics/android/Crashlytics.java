// Stand-in for the Crashlytics crash-report kit (not served by any registry here): logs what it is given.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    }
}
