/*
 * Sets up crash reporting, Remote Config defaults, analytics and a persistent cold-start counter,
 * then decides whether to show an app-open ad each time the process comes to the foreground.
 * onActivityStarted and onActivityDestroyed keep currentActivity pointing at the visible activity.
 * onStart runs a fixed sequence of checks against that activity, Remote Config values and the
 * shared AppState flags. Every failing check goes through skipAppOpenAd, which logs the reason and
 * may preload an ad. If all checks pass, a fresh cached ad is shown; otherwise a load is started.
 */
package com.ixvoro.uninstaller;

import app.core.AppState;

import crashreport.CrashReporter;

import app.ui.AppOpenAdCallback;
import app.ui.AppOpenAdManager;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.internal.ads.E8;
import com.google.android.gms.internal.consent_sdk.Y0_2;
import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

/**
 * Crashlytics + Remote Config + analytics init and app-open ad handling.
 */
public class UninstallerApp extends Application
        implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public static UninstallerApp instance;
    public Activity currentActivity;
    public AppOpenAdManager appOpenAdManager;
    public boolean firstStart = true;
    public FirebaseAnalytics analytics;
    public SharedPreferences prefs;
    public int coldStartCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;


        // Crashlytics
        try {
            CrashReporter.getInstance().start();
        } catch (Exception e) {
            Log.w("UninstallerApp", "Crashlytics not available", e);
        }

        // Remote Config defaults
        try {
            o4.b_2.b().f(AppState.remoteConfigDefaults());
        } catch (Exception e) {
            Log.w("UninstallerApp", "Remote Config defaults failed", e);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        // Count cold starts
        prefs = getSharedPreferences("app_open_prefs", MODE_PRIVATE);
        // The stored count is read, incremented and saved on every process start. The first run
        // after install reads 0 and stores 1.
        coldStartCount = prefs.getInt("cold_start_count", 0) + 1;
        prefs.edit().putInt("cold_start_count", coldStartCount).apply();

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager(this);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // This runs on every foreground transition — not just first launch.
        boolean first = firstStart;
        // firstStart is true only for the first foreground transition of this process. Combined
        // with coldStartCount <= 1, this skips just the very first launch.
        firstStart = false;

        Activity activity = currentActivity;
        if (activity == null) {
            skipAppOpenAd("no_activity", true);
            return;
        }

        o4.b_2 cfg = o4.b_2.b();

        // Remote kill switch
        if (!cfg.a("app_open_enabled")) {
            // This passes false, so no preload happens while the feature is switched off remotely.
            skipAppOpenAd("disabled", false);
            return;
        }

        // Never show on first launch
        if (coldStartCount <= 1 && first) {
            skipAppOpenAd("first_launch", true);
            return;
        }

        // Never show over onboarding
        if (activity instanceof OnboardingActivity) {
            skipAppOpenAd("onboarding", true);
            return;
        }

        boolean canRequestAds = true;
        try {
            // If the consent lookup throws, canRequestAds stays true, and only
            // AppState.consentPending can block the ad.
            canRequestAds = ((Y0_2) ((a3_2) com.google.android.gms.internal.consent_sdk.c_2.q(this).h).d()).a();
        } catch (Exception ignored) {
        }
        if (AppState.consentPending || !canRequestAds) {
            // canRequestAds doubles as the preload flag, so no ad is loaded when consent forbids
            // requesting ads.
            skipAppOpenAd("consent", canRequestAds);
            return;
        }

        // Gate: if uninstall UI is open and gate-block is enabled, skip
        if (cfg.a("app_open_gate_uninstall_flow_block") && AppState.duringUninstall) {
            skipAppOpenAd("uninstall_flow", true);
            return;
        }

        // Per-chain cap
        long maxPerChain = cfg.c("app_open_max_per_chain");
        // The cap applies only when it is positive and an uninstall is in progress. For example,
        // with a maximum of 1 and one ad already shown, the ad is skipped.
        if (maxPerChain > 0 && AppState.duringUninstall && AppState.appOpenShownDuringUninstall >= maxPerChain) {
            skipAppOpenAd("chain_cap", true);
            return;
        }

        // Global cooldown: if a full-screen ad was shown recently, skip
        long gapMs = cfg.c("full_screen_ad_min_gap_sec") * 1000L;
        // The Remote Config value is in seconds. For example, 30 becomes 30000 ms, and an ad shown
        // less than 30 s ago, whether full-screen or app-open, blocks this one.
        if (gapMs > 0 && (AppState.isWithin(AppState.lastFullScreenAdShownAt, gapMs) || AppState.isWithin(AppState.lastAppOpenShownAt, gapMs))) {
            skipAppOpenAd("gap", true);
            return;
        }

        AppOpenAdManager manager = appOpenAdManager;
        if (manager.showing) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
        } else if (manager.ad != null && new Date().getTime() - manager.loadTime < 14400000L) {
            // A loaded ad is only used within four hours of loading
            E8 ad = manager.ad;
            AppOpenAdCallback callback = new AppOpenAdCallback(manager, activity);
            // The callback is attached and showing is set before ad.b starts the display. While
            // showing stays true, onActivityStarted leaves currentActivity unchanged and a second
            // onStart will not show again.
            ad.c.a = callback;
            manager.showing = true;
            ad.b(activity);
        } else {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            manager.loadAd(activity);
        }
    }

    /**
     * Records a skip reason in Logcat and analytics and optionally loads the next ad.
     */
    public void skipAppOpenAd(String key, boolean preloadNext) {
        Log.d("UninstallerApp", "App-open ad skipped: " + key);
        Bundle analyticsParams = new Bundle();
        analyticsParams.putString("reason", key);
        analytics.a(analyticsParams, "app_open_ad_skipped");
        if (preloadNext) {
            // The load receives the Application rather than an activity, because no activity is at
            // hand here.
            appOpenAdManager.loadAd(this);
        }
    }

    // ─── ActivityLifecycleCallbacks ────────────────────────────────────────────

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!appOpenAdManager.showing) {
            // Keep the tracked activity while an app-open ad is showing
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only if the destroyed activity is the one being tracked. The
        // next onStart then skips with "no_activity".
        if (currentActivity == activity) currentActivity = null;
    }
}
