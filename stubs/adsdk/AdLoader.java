// Stand-in for Google Mobile Ads' AdLoader (not available here).
package adsdk;

import adclient.AdLoaderClient;
import android.content.Context;

public class AdLoader {
    public final Context context;
    public final AdLoaderClient client;

    public AdLoader(Context context, AdLoaderClient client) {
        this.context = context;
        this.client = client;
    }
}
