// Stand-in for Google Mobile Ads' NativeAd.OnNativeAdLoadedListener (not available here).
package adsdk;

import com.google.android.gms.internal.ads.he;

public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(he ad);
}
