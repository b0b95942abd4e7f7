// Stand-in for Google Mobile Ads' AppOpenAd (not available here): loads and shows locally, no network.
package com.google.android.gms.internal.ads;

import W1.g_2;
import W1.l_2;
import W1.u_2;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.MobileAds;

public class E8 {
    public static final class Holder {
        public u_2 a;
    }

    public final Holder c = new Holder();

    public static void a(Context ctx, String adUnitId, g_2 request, Y1.a_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.fill) {
                callback.d(new E8());
            } else {
                callback.b(new l_2(3, "No fill."));
            }
        });
    }

    public void b(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            u_2 cb = c.a;
            if (cb == null) {
                return;
            }
            if (MobileAds.showable) {
                cb.e();
                cb.a();
            } else {
                cb.c(new W1.a_2(0, "The ad can't be shown."));
            }
        });
    }
}
