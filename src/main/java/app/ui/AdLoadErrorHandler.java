/*
 * Clears AppState.consentPending, logs the error's a and b fields when an error is given, and, if
 * activity.consentInfo.a() returns true, posts MainActivityTask kind 2 to the main looper so
 * initMobileAds runs on the UI thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.AppState;

import com.ixvoro.uninstaller.MainActivity;

public final class AdLoadErrorHandler {
    public final MainActivity activity;

    public AdLoadErrorHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleError(Q3.a_2 error) {
        MainActivity activity = this.activity;
        AppState.consentPending = false;
        if (error != null) {
            Log.w("APP", error.a + ": " + error.b);
        }
        if (activity.consentInfo.a()) {
            new Handler(Looper.getMainLooper()).post(new MainActivityTask(activity, 2));
        }
    }
}
