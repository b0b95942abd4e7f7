// Stand-in for Google Mobile Ads' internal logger (not available here): writes to the log.
package adutil;

import android.util.Log;

public class AdLog {
    public static void warn(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }

    public static void error(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
