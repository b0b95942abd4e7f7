// Stand-in for Google Mobile Ads' banner AdView (not available here): shows a plain placeholder, no network.
package com.google.android.gms.ads;

import W1.c_2;
import W1.g_2;
import W1.l_2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private c_2 listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c_2 l) {
        listener = l;
    }

    /**
     * Unlike the real AdView, the request and ad unit ID go unused, and a grey 50dp "Ad" label
     * appears only when MobileAds.fill is set.
     */
    public void loadAd(g_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.fill) {
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(0xFFDDDDDD);
                ad.setTextColor(0xFF333333);
                int height = Math.round(50 * getResources().getDisplayMetrics().density);
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (listener != null) {
                    listener.d();
                }
            } else if (listener != null) {
                listener.b(new l_2(3, "No fill."));
            }
        });
    }
}
