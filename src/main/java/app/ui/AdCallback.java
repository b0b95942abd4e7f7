package app.ui;

import android.os.RemoteException;
import android.util.Log;

import app.state.AppState;

import com.ixvoro.uninstaller.MainActivity;
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.hu;
import com.google.android.gms.internal.ads.sd;

import W1.a_2;
import W1.u_2;

/**
 * Mode 0 drives the activity's interstitial lifecycle. Mode 1 forwards closed and opened events to
 * the mediation listener. The adapter argument is not stored.
 */
public final class AdCallback extends u_2 {
    public final int mode;
    public final Object target;

    public AdCallback(MainActivity mainActivity) {
        super();
        this.mode = 0;
        this.target = mainActivity;
    }

    public AdCallback(AbstractAdViewAdapter adapter, i2.s_2 listener) {
        super();
        this.mode = 1;
        this.target = listener;
    }

    @Override
    public final void a() {
        Object obj = this.target;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "The ad was dismissed.");
                AppState.markFullScreenAdClosed();
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.interstitialAd = null;
                mainActivity.interstitialLoadedAt = 0L;
                // Clears the used ad and its load time, then starts loading a replacement before
                // reporting the batch finished.
                mainActivity.loadInterstitialAd();
                mainActivity.onUninstallBatchFinished();
                return;
            default:
                // Mode 1 forwards to the listener's b field. A RemoteException is logged, not
                // rethrown.
                hu huVar = (hu) ((i2.s_2) obj);
                huVar.getClass();
                A2.z_2.d("#008 Must be called on the main UI thread.");
                g2.j_2.a("Adapter called onAdClosed.");
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((sd) huVar.b).c();
                    return;
                } catch (RemoteException e) {
                    g2.j_2.i("#007 Could not call remote method.", e);
                    return;
                }
        }
    }

    @Override
    public void c(a_2 adError) {
        Object obj = this.target;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "The ad failed to show.");
                // Unlike dismissal, a failed show starts no replacement load here. The batch is
                // still reported finished.
                AppState.markFullScreenAdClosed();
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.interstitialAd = null;
                mainActivity.interstitialLoadedAt = 0L;
                mainActivity.onUninstallBatchFinished();
                return;
            // Mode 1 ignores show failures.
            default:
                return;
        }
    }

    @Override
    public final void e() {
        Object obj = this.target;
        switch (mode) {
            case 0:
                Log.d("MainActivity", "The ad was shown.");
                // Records when a full-screen ad was last shown. Mode 1 instead forwards an opened
                // event.
                AppState.lastFullScreenAdShownAt = System.currentTimeMillis();
                return;
            default:
                hu huVar = (hu) ((i2.s_2) obj);
                huVar.getClass();
                A2.z_2.d("#008 Must be called on the main UI thread.");
                g2.j_2.a("Adapter called onAdOpened.");
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((sd) huVar.b).k();
                    return;
                } catch (RemoteException e) {
                    g2.j_2.i("#007 Could not call remote method.", e);
                    return;
                }
        }
    }
}
