/*
 * Cleans up after the app open ad's full-screen display and tracks when it appears. a() and c()
 * run the same cleanup: they clear the manager's ad and showing flag, notify AppState and start
 * the next load. e() stores the show time in AppState and preferences, counts shows during an
 * uninstall and sends "app_open_ad_shown".
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.core.AppState;

public final class AppOpenAdCallback extends W1.u_2 {
    public final AppOpenAdManager manager;
    public final Activity activity;

    public AppOpenAdCallback(AppOpenAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void a() {
        Log.d("AppOpenAdManager", "Ad dismissed fullscreen content.");
        AppOpenAdManager manager = this.manager;
        // The ad must be cleared before loadAd runs, because loadAd returns early while it holds a
        // recent non-null ad.
        manager.ad = null;
        manager.showing = false;
        AppState.onAppOpenAdClosed();
        manager.loadAd(this.activity);
    }

    @Override
    public final void c(W1.a_2 adError) {
        Log.d("AppOpenAdManager", adError.b);
        AppOpenAdManager manager = this.manager;
        manager.ad = null;
        manager.showing = false;
        AppState.onAppOpenAdClosed();
        manager.loadAd(this.activity);
    }

    @Override
    public final void e() {
        Log.d("AppOpenAdManager", "Ad showed fullscreen content.");
        AppState.lastAppOpenShownAt = System.currentTimeMillis();
        if (AppState.duringUninstall) {
            AppState.appOpenShownDuringUninstall++;
        }
        manager.app.prefs.edit().putLong("last_app_open_shown_at", System.currentTimeMillis()).apply();
        Bundle bundle = new Bundle();
        bundle.putBoolean("during_uninstall", AppState.duringUninstall);
        manager.app.analytics.a(bundle, "app_open_ad_shown");
    }
}
