/*
 * Reports how a completion interstitial ended to a ReviewPromptConsumer: true after dismissal,
 * false after a show failure. Both endings call AppState.markFullScreenAdClosed. A failure also
 * logs a show_failed skip and calls decrementInterstitialCount, as the load-failure path in
 * InterstitialLoadCallback does. When the ad is shown, it stamps AppState.lastFullScreenAdShownAt
 * and sends a completion_interstitial_shown event.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;

import app.core.AppState;

import com.ixvoro.uninstaller.MainActivity;

import W1.a_2;
import W1.u_2;

public final class InterstitialShowCallback extends u_2 {
    public final MainActivity activity;
    /**
     * Used only as the preloaded entry in the shown event's bundle.
     */
    public final boolean preloaded;
    public final ReviewPromptConsumer onResult;

    public InterstitialShowCallback(MainActivity mainActivity, boolean preloaded, ReviewPromptConsumer onResult) {
        this.activity = mainActivity;
        this.preloaded = preloaded;
        this.onResult = onResult;
    }

    @Override
    public final void a() {
        Log.d("MainActivity", "on_completion interstitial dismissed");
        AppState.markFullScreenAdClosed();
        Boolean result = true;
        onResult.accept(result);
    }

    @Override
    public final void c(a_2 adError) {
        Log.d("MainActivity", "on_completion interstitial failed to show: " + adError.b);
        AppState.markFullScreenAdClosed();
        MainActivity activity = this.activity;
        activity.logInterstitialSkipped("show_failed");
        activity.decrementInterstitialCount();
        Boolean result = false;
        onResult.accept(result);
    }

    @Override
    public final void e() {
        Log.d("MainActivity", "on_completion interstitial shown");
        AppState.lastFullScreenAdShownAt = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putBoolean("preloaded", this.preloaded);
        this.activity.analytics.a(bundle, "completion_interstitial_shown");
    }
}
