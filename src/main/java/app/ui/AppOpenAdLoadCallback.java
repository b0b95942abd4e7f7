/*
 * Gives AppOpenAdManager the outcome of an ad load by writing its fields directly. d keeps the ad
 * and a load timestamp, b logs loadAdError.b, and both clear loading.
 */
package app.ui;

import android.util.Log;

import com.google.android.gms.internal.ads.E8;

import java.util.Date;

/**
 * Load callback of AppOpenAdManager.loadAd: keeps the loaded ad and its load time.
 */
public final class AppOpenAdLoadCallback extends Y1.a_2 {
    public final AppOpenAdManager manager;

    public AppOpenAdLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void d(Object ad) {
        Log.d("AppOpenAdManager", "Ad was loaded.");
        manager.ad = (E8) ad;
        manager.loading = false;
        // Epoch milliseconds, the same clock as System.currentTimeMillis, so age checks can
        // subtract it from the current time.
        manager.loadTime = new Date().getTime();
    }

    @Override
    public final void b(W1.l_2 loadAdError) {
        Log.d("AppOpenAdManager", loadAdError.b);
        manager.loading = false;
    }
}
