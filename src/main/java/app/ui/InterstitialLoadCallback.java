/*
 * Receives interstitial load results for MainActivity and writes them into one of two sets of
 * activity fields, chosen by mode. Mode 0 fills the completion-ad fields. If a
 * pendingCompletionCallback was waiting, it either has the ad shown or receives false. Any other
 * mode fills the regular interstitialAd fields. Both success and failure clear the matching
 * loading flag.
 */
package app.ui;

import android.util.Log;

import com.ixvoro.uninstaller.MainActivity;

import W1.l_2;

import Y1.a_2;

public final class InterstitialLoadCallback extends a_2 {
    public final int mode;
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity mainActivity, int mode) {
        super();
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void b(l_2 loadAdError) {
        MainActivity mainActivity = activity;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "on_completion interstitial failed to load: " + loadAdError.b);
                mainActivity.completionAdLoading = false;
                mainActivity.completionInterstitialAd = null;
                mainActivity.completionAdLoadedAt = 0L;
                ReviewPromptConsumer reviewPromptConsumer = mainActivity.pendingCompletionCallback;
                // Taken and cleared before use, so a later load result cannot run the same
                // callback again.
                mainActivity.pendingCompletionCallback = null;
                if (reviewPromptConsumer != null) {
                    mainActivity.logInterstitialSkipped("load_failed");
                    // With a waiting callback, a failed load is logged as skipped with reason
                    // load_failed, decrementInterstitialCount is called and the callback gets
                    // false. Without one, the failure only resets the fields.
                    mainActivity.decrementInterstitialCount();
                    reviewPromptConsumer.accept(Boolean.FALSE);
                    return;
                }
                return;
            default:
                Log.d("MainActivity", loadAdError.b);
                mainActivity.interstitialAd = null;
                mainActivity.interstitialLoading = false;
                mainActivity.interstitialLoadedAt = 0L;
                return;
        }
    }

    @Override
    public final void d(Object adObject) {
        // The loaded object is cast to h2.a_2; any other type throws ClassCastException.
        h2.a_2 interstitialAd = (h2.a_2) adObject;
        MainActivity mainActivity = activity;
        switch (mode) {
            case 0: {
                Log.d("MainActivity", "on_completion interstitial loaded (preloaded=" + mainActivity.showCompletionAdWhenLoaded + ")");
                mainActivity.completionAdLoading = false;
                mainActivity.completionInterstitialAd = interstitialAd;
                mainActivity.completionAdLoadedAt = System.currentTimeMillis();
                ReviewPromptConsumer reviewPromptConsumer = mainActivity.pendingCompletionCallback;
                mainActivity.pendingCompletionCallback = null;
                if (reviewPromptConsumer != null) {
                    // A waiting callback gets the ad shown at once through
                    // showCompletionInterstitial; otherwise the ad stays in
                    // completionInterstitialAd with its load time.
                    mainActivity.showCompletionInterstitial(reviewPromptConsumer);
                    return;
                }
                return;
            }
            default: {
                Log.d("MainActivity", "Ad was loaded.");
                mainActivity.interstitialAd = interstitialAd;
                mainActivity.interstitialLoading = false;
                mainActivity.interstitialLoadedAt = System.currentTimeMillis();
                return;
            }
        }
    }
}
