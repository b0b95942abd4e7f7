/*
 * Stores a newly arrived native ad on the AppAdapter and asks the list to rebind the row at
 * nativeAdPosition.
 */
package listeners;

import adsdk.OnNativeAdLoadedListener;

import app.ads.AppAdapter;

import com.google.android.gms.internal.ads.he;

/**
 * A native ad arrived: the adapter keeps it and rebinds its ad row.
 */
public final class NativeAdLoadedListener implements OnNativeAdLoadedListener {
    public final AppAdapter adapter;
    public final int kind;

    public NativeAdLoadedListener(AppAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onNativeAdLoaded(he ad) {
        adapter.nativeAd = ad;
        // Only a row of view type 1 at that position is rebound; otherwise just the field changes.
        if (adapter.getItemViewType(adapter.nativeAdPosition) == 1) {
            adapter.notifyItemChanged(adapter.nativeAdPosition);
        }
    }
}
