/*
 * Handles a failed ad load. It logs the SDK's message and code under the AppAdapter tag and sets
 * the adapter's nativeAdPosition to -1; when a slot had been set, it also notifies removal of that
 * row.
 */
package app.ads;

import adsdk.AdListener;
import adsdk.LoadAdError;

import android.util.Log;

/**
 * Kind 0: the native ad of an AppAdapter failed to load.
 */
public final class AdLoadCallback extends AdListener {

    public final int kind;
    public final Object target;

    public AdLoadCallback(AppAdapter adp) {
        this.kind = 0;
        this.target = adp;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        switch (kind) {
            case 0:
                String error = "Native ad failed to load: " + adError.message + " Error code: " + adError.code;
                Log.e("AppAdapter", error);
                AppAdapter adp = (AppAdapter) target;
                int oldPosition = adp.nativeAdPosition;
                // Cleared before notifying, so getItemCount no longer counts the ad row when the
                // removal is dispatched.
                adp.nativeAdPosition = -1;
                if (oldPosition >= 0) {
                    adp.notifyItemRemoved(oldPosition);
                }
                break;
        }
    }
}
