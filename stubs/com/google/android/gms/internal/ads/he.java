// Stand-in for Google Mobile Ads' NativeAd (not available here): fixed placeholder content.
package com.google.android.gms.internal.ads;

public class he {
    public final Mb a;
    public final ge c;

    public he(Mb assets, ge icon) {
        a = assets;
        c = icon;
    }

    public String b() {
        return "Test ad";
    }

    public String a() {
        return "Placeholder native ad";
    }

    public Double e() {
        return 4.0;
    }
}
