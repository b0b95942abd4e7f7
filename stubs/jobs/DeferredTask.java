// Stand-in for Google Mobile Ads' deferred ad load job (not available here).
package jobs;

import adclient.AdRequest;
import adclient.RequestParcels;
import adsdk.AdLoader;
import adutil.AdLog;
import android.os.RemoteException;

public class DeferredTask implements Runnable {
    private final AdLoader loader;
    private final AdRequest request;

    public DeferredTask(int kind, AdLoader loader, AdRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            loader.client.loadAd(RequestParcels.create(loader.context, request));
        } catch (RemoteException e) {
            AdLog.error("Failed to load ad.", e);
        }
    }
}
