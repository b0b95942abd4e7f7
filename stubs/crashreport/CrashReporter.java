// Stand-in for Firebase Crashlytics (not available here): reports go to the log.
package crashreport;

import android.util.Log;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void start() {
        Log.i("CrashReporter", "crash reporting started");
    }

    public void recordException(Throwable e) {
        Log.e("CrashReporter", "non-fatal", e);
    }
}
