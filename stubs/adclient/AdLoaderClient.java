// Stand-in for Google Mobile Ads' native ad loader (not available here): delivers a placeholder ad, no network.
package adclient;

import adsdk.AdListener;
import adsdk.LoadAdError;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.Mb;
import com.google.android.gms.internal.ads.Pb;
import com.google.android.gms.internal.ads.fb;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.he;

public class AdLoaderClient {
    public AdListener adListener;
    private Pb pb;
    private fb options;

    public void addNativeAdListener(Pb pb) throws RemoteException {
        this.pb = pb;
    }

    public void setNativeAdOptions(fb options) throws RemoteException {
        this.options = options;
    }

    /**
     * The request is ignored and nothing goes over the network, unlike the real SDK; the result
     * depends only on MobileAds.fill.
     */
    public void loadAd(AdRequest request) throws RemoteException {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.fill) {
                if (pb != null) {
                    pb.listener.onNativeAdLoaded(new he(new Mb(), new ge(new ColorDrawable(0xFF9E9E9E))));
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }
}
