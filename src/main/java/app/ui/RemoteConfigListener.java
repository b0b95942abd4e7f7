package app.ui;

import android.util.Log;

import com.ixvoro.uninstaller.MainActivity;

import java.util.HashMap;

/**
 * Kind 2 handles the settings task and then starts a fetch. Every other kind, including the 3
 * created for that fetch, takes the default branch.
 */
public final class RemoteConfigListener implements Y2.c_2 {
    public final int kind;
    public final MainActivity activity;

    public RemoteConfigListener(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public void onComplete(Y2.h_2 task) {
        switch (kind) {
            default:
                MainActivity activity = this.activity;
                // Success and failure run the same steps, so ads and onboarding still appear with
                // default values when the fetch fails.
                if (task.i()) {
                    Log.d("MainActivity", "Remote Config fetched successfully. Activated: " + ((Boolean) task.g()).booleanValue());
                    Log.d("MainActivity", "Remote Config ad_type value: '" + activity.remoteConfig.d("ad_type") + "'");
                    activity.showAdBasedOnConfig();
                    activity.showOnboardingIfNeeded();
                    // The interstitial is preloaded only for "on_action" timing. Without a config,
                    // the timing counts as "on_completion".
                    if ("on_action".equals(activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion")) {
                        activity.loadInterstitialAd();
                    }
                } else {
                    Log.e("MainActivity", "Remote Config fetch failed", task.f());
                    Log.e("MainActivity", "Using default ad_type: '" + activity.remoteConfig.d("ad_type") + "'");
                    activity.showAdBasedOnConfig();
                    activity.showOnboardingIfNeeded();
                    if ("on_action".equals(activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion")) {
                        activity.loadInterstitialAd();
                    }
                }
                MainActivity.logUserProperty("interstitial_timing", activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion");
                break;
            case 2:
                MainActivity activity2 = this.activity;
                // The fetch starts whether or not the settings were applied.
                if (task.i()) {
                    Log.d("MainActivity", "Remote Config settings applied successfully");
                } else {
                    Log.e("MainActivity", "Failed to set Remote Config settings", task.f());
                }
                Log.d("MainActivity", "Fetching Remote Config...");
                o4.b_2 config = activity2.remoteConfig;
                final p4.f_2 fetchHandler = config.g;
                // The stored minimum interval is used, falling back to p4.f_2.i when none is
                // saved.
                final long minFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", p4.f_2.i);
                // The headers are copied, so the added fetch-type header never changes
                // fetchHandler.h.
                final HashMap hashMap = new HashMap(fetchHandler.h);
                hashMap.put("X-Firebase-RC-Fetch-Type", "BASE/1");
                Y2.h_2 activeTask = fetchHandler.e.b();
                Y2.p_2 fetchTask = activeTask.e(fetchHandler.c, new I3.a_2(fetchHandler, minFetchInterval, hashMap)).m(G3.j_2.INSTANCE, new l4.l_2(3));
                fetchTask.m(config.c, new o4.a_2(config)).k(activity2, new RemoteConfigListener(activity2, 3));
                break;
        }
    }
}
