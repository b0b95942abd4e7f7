// Stand-in for Google Mobile Ads' InterstitialAd (not available here): loads and shows locally, no network.
package h2;

import W1.g_2;
import W1.u_2;
import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.MobileAds;

public class a_2 {
    public final String adUnitId;
    private u_2 callback;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context ctx, String adUnitId, g_2 request, Y1.a_2 callback) {
        MobileAds.load(callback, new a_2(adUnitId));
    }

    public void setFullScreenContentCallback(u_2 cb) {
        callback = cb;
    }

    public void show(Activity activity) {
        MobileAds.show(callback);
    }
}
