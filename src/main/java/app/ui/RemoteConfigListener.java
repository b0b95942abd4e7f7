/*
 * Completion listener for the remote config chain, with kind choosing the step. Kind 2 runs once
 * the settings call finishes and, whatever its outcome, starts fetchAndActivate with a kind 3
 * listener. Kind 3, and any other kind except 2, handles the fetch result.
 */
package app.ui;

import android.util.Log;

import com.ixvoro.uninstaller.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RemoteConfigListener implements OnCompleteListener {
    public final int kind;
    public final MainActivity activity;

    public RemoteConfigListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        // Both fetch outcomes run the same follow-up, so ads and onboarding still appear after a
        // failed fetch using whatever values remoteConfig then holds; only the log lines differ.
        switch (kind) {
            default:
                MainActivity activity = this.activity;
                if (task.isSuccessful()) {
                    // getResult is read only on success, where it is cast to Boolean for the log.
                    Log.d("MainActivity", "Remote Config fetched successfully. Activated: " + ((Boolean) task.getResult()).booleanValue());
                    Log.d("MainActivity", "Remote Config ad_type value: '" + activity.remoteConfig.d("ad_type") + "'");
                    activity.showAdBasedOnConfig();
                    activity.showOnboardingIfNeeded();
                    if ("on_action".equals(activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion")) {
                        activity.loadInterstitialAd();
                    }
                } else {
                    Log.e("MainActivity", "Remote Config fetch failed", task.getException());
                    Log.e("MainActivity", "Using default ad_type: '" + activity.remoteConfig.d("ad_type") + "'");
                    activity.showAdBasedOnConfig();
                    activity.showOnboardingIfNeeded();
                    if ("on_action".equals(activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion")) {
                        activity.loadInterstitialAd();
                    }
                }
                // Recorded after either outcome, with "on_completion" used when remoteConfig is
                // null.
                MainActivity.logUserProperty("interstitial_timing", activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion");
                break;
            case 2:
                MainActivity activity2 = this.activity;
                if (task.isSuccessful()) {
                    Log.d("MainActivity", "Remote Config settings applied successfully");
                } else {
                    Log.e("MainActivity", "Failed to set Remote Config settings", task.getException());
                }
                Log.d("MainActivity", "Fetching Remote Config...");
                // The fetch starts even when the settings call failed, so a settings failure does
                // not stop the chain.
                activity2.remoteConfig.fetchAndActivate().addOnCompleteListener(activity2, new RemoteConfigListener(activity2, 3));
                break;
        }
    }
}
