// Stand-in for Google Mobile Ads' entry point (not available here): no network; tests flip fill/showable.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public class MobileAds {
    public static boolean fill = true;
    public static boolean showable = true;
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context ctx, OnInitializationCompleteListener l) {
        InitializationStatus status = new InitializationStatus(Collections.singletonMap(
                "com.google.android.gms.ads.MobileAds",
                new AdapterStatus(AdapterStatus.State.READY, "Stand-in, no network")));
        new Handler(Looper.getMainLooper()).post(() -> l.onInitializationComplete(status));
    }

    public static void setRequestConfiguration(RequestConfiguration c) {
        requestConfiguration = c;
    }

    /** A full-screen ad's load ends on the main thread: the ad, or no fill. */
    public static void load(Y1.a_2 callback, Object ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.d(ad);
            } else {
                callback.b(new W1.l_2(3, "No fill."));
            }
        });
    }

    /** A full-screen ad's show: shown and then dismissed, or a show failure. */
    public static void show(W1.u_2 cb) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) {
                return;
            }
            if (showable) {
                cb.e();
                cb.a();
            } else {
                cb.c(new W1.a_2(0, "The ad can't be shown."));
            }
        });
    }
}
