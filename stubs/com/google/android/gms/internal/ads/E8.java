// Stand-in for Google Mobile Ads' AppOpenAd (not available here): loads and shows locally, no network.
package com.google.android.gms.internal.ads;

import W1.g_2;
import W1.u_2;
import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.MobileAds;

public class E8 {
    public static final class Holder {
        public u_2 a;
    }

    public final Holder c = new Holder();

    public static void a(Context ctx, String adUnitId, g_2 request, Y1.a_2 callback) {
        MobileAds.load(callback, new E8());
    }

    public void b(Activity activity) {
        MobileAds.show(c.a);
    }
}
