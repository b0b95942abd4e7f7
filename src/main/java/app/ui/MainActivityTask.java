/*
 * Runs one MainActivity action chosen by kind; AdLoadErrorHandler posts kind 2. Kinds 0 and 2 both
 * call initMobileAds, kind 1 starts the app open ad load and remote config setup, kind 3 opens the
 * store listing, kind 4 clears pendingAdFlag and any other kind clears resumedOnce.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.AppState;

import com.ixvoro.uninstaller.MainActivity;
import com.ixvoro.uninstaller.UninstallerApp;
import com.google.android.gms.internal.ads.Q0_2;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                activity.initMobileAds();
                return;
            case 1:
                MainActivity activity2 = this.activity;
                // The task may run after the activity has begun finishing or was destroyed, and in
                // that case it does nothing.
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    if (UninstallerApp.instance != null && UninstallerApp.instance.appOpenAdManager != null) {
                        UninstallerApp.instance.appOpenAdManager.loadAd(activity2.getApplicationContext());
                    }
                    activity2.remoteConfig = o4.b_2.b();
                    Q0_2 devSettings = new Q0_2();
                    // Minimum fetch interval in seconds.
                    long fetchInterval = 3600L;
                    devSettings.a = fetchInterval;
                    Q0_2 settings = new Q0_2();
                    settings.a = devSettings.a;
                    // Defaults are set before the settings call. Its completion goes to
                    // RemoteConfigListener kind 2, which then fetches and activates, so config
                    // values can change after this method returns.
                    activity2.remoteConfig.f(AppState.remoteConfigDefaults());
                    o4.b_2 config = activity2.remoteConfig;
                    config.setConfigSettingsAsync(settings).addOnCompleteListener(activity2, new RemoteConfigListener(activity2, 2));
                    // When remoteConfig.d("interstitial_timing") is "on_action", the interstitial
                    // loads here, before the fetch chain completes.
                    if ("on_action".equals(activity2.remoteConfig != null ? activity2.remoteConfig.d("interstitial_timing") : "on_completion")) {
                        activity2.loadInterstitialAd();
                    }
                }
                return;
            case 2:
                MainActivity activity3 = this.activity;
                activity3.initMobileAds();
                return;
            case 3:
                Context context = this.activity;
                // AppState.canRun decides from the last click time and a 3000 ms window whether
                // this tap proceeds; lastRateClick is updated only when it does.
                if (AppState.canRun(AppState.lastRateClick, 3000L)) {
                    AppState.lastRateClick = System.currentTimeMillis();
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        context.startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                            context.startActivity(browserIntent);
                        } catch (Exception e1) {
                            MainActivity.logException(e1);
                        }
                    }
                }
                return;
            case 4:
                MainActivity activity4 = this.activity;
                activity4.pendingAdFlag = false;
                return;
            default:
                MainActivity activity5 = this.activity;
                activity5.resumedOnce = false;
                return;
        }
    }
}
