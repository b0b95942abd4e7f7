// Stand-in for Google Mobile Ads' native-ad listener wrapper (not available here).
package com.google.android.gms.internal.ads;

import adsdk.OnNativeAdLoadedListener;

public class Pb {
    public final OnNativeAdLoadedListener listener;

    public Pb(OnNativeAdLoadedListener listener, int kind) {
        this.listener = listener;
    }
}
