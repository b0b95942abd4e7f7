/*
 * Holds the app open ad, its load time and the loading and showing flags that AppOpenAdCallback
 * resets. loadAd starts a request only when no load is running and no reusable ad is held, and it
 * sets loading first so repeated calls don't start overlapping requests.
 */
package app.ui;

import android.content.Context;

import com.ixvoro.uninstaller.UninstallerApp;
import com.google.android.gms.internal.ads.E8;

import java.util.Date;

public final class AppOpenAdManager {
    public final UninstallerApp app;
    public E8 ad;
    public boolean loading;
    public boolean showing;
    public long loadTime;

    public AppOpenAdManager(UninstallerApp app) {
        this.app = app;
        this.ad = null;
        this.loading = false;
        this.showing = false;
        this.loadTime = 0L;
    }

    public final void loadAd(Context context) {
        if (!this.loading) {
            // A loaded ad is reused for up to four hours.
            if (this.ad != null && new Date().getTime() - this.loadTime < 14400000L) {
                // Example: an ad loaded three hours ago gives 10,800,000 ms, below 14,400,000, so
                // it is kept and no request starts.
                return;
            }
            this.loading = true;
            W1.f_2 request = new W1.f_2(1);
            E8.a(context, "ca-app-pub-0000000000000000/1111111111", new W1.g_2(request), new AppOpenAdLoadCallback(this));
        }
    }
}
