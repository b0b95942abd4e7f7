/*
 * Passes full-screen ad callbacks back to MainActivity. The one constructor fixes mode at 0, so
 * only the case-0 branches ever run. Dismissal and show failure both call
 * AppState.markFullScreenAdClosed, clear interstitialAd and interstitialLoadedAt, and end with
 * onUninstallBatchFinished. Only dismissal also calls loadInterstitialAd. The shown callback only
 * stamps the time.
 */
package app.ui;

import android.util.Log;

import app.core.AppState;

import com.ixvoro.uninstaller.MainActivity;

import W1.a_2;
import W1.u_2;

/**
 * Mode 0 drives the activity's interstitial lifecycle.
 */
public final class AdCallback extends u_2 {
    /**
     * Chooses the branch in every callback; any value other than 0 would fall through each switch
     * and do nothing.
     */
    public final int mode;
    public final Object target;

    public AdCallback(MainActivity mainActivity) {
        super();
        this.mode = 0;
        this.target = mainActivity;
    }

    @Override
    public final void a() {
        Object obj = this.target;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "The ad was dismissed.");
                AppState.markFullScreenAdClosed();
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.interstitialAd = null;
                mainActivity.interstitialLoadedAt = 0L;
                mainActivity.loadInterstitialAd();
                mainActivity.onUninstallBatchFinished();
                return;
        }
    }

    @Override
    public void c(a_2 adError) {
        Object obj = this.target;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "The ad failed to show.");
                AppState.markFullScreenAdClosed();
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.interstitialAd = null;
                mainActivity.interstitialLoadedAt = 0L;
                // Unlike dismissal, this path does not call loadInterstitialAd before finishing
                // the batch.
                mainActivity.onUninstallBatchFinished();
                return;
        }
    }

    @Override
    public final void e() {
        Object obj = this.target;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "The ad was shown.");
                // Records when a full-screen ad was last shown.
                AppState.lastFullScreenAdShownAt = System.currentTimeMillis();
                return;
        }
    }
}
