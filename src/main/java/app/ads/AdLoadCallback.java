package app.ads;

import adsdk.AdListener;
import adsdk.LoadAdError;

import android.util.Log;

import com.google.android.gms.internal.ads.Yo;

import java.util.Objects;

/**
 * kind selects the target. 0 means target is an AppAdapter and 1 means a Yo. onAdFailedToLoad
 * casts target to match.
 */
public final class AdLoadCallback extends AdListener {

    public final int kind;
    public final Object target;

    public AdLoadCallback(AppAdapter adp) {
        this.kind = 0;
        this.target = adp;
    }

    public AdLoadCallback(Yo yo) {
        this.kind = 1;
        Objects.requireNonNull(yo);
        this.target = yo;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        switch (kind) {
            case 0:
                String error = "Native ad failed to load: " + adError.message + " Error code: " + adError.code;
                Log.e("AppAdapter", error);
                AppAdapter adp = (AppAdapter) target;
                int oldPosition = adp.nativeAdPosition;
                // Clear the slot before notifying so getItemCount no longer counts the ad row when
                // the removal is announced. Notify only if a slot was set.
                adp.nativeAdPosition = -1;
                if (oldPosition >= 0) {
                    adp.notifyItemRemoved(oldPosition);
                }
                break;
            default:
                String str = Yo.A4(adError);
                ((Yo) target).x4(str);
        }
    }
}
