// Stand-in for Google Mobile Ads' AdLoader.Builder (not available here).
package adsdk;

import adclient.AdLoaderClient;
import android.content.Context;

public class AdLoaderBuilder {
    public final AdLoaderClient client = new AdLoaderClient();
    private final Context context;

    /**
     * The ad unit ID is ignored, unlike the real builder.
     */
    public AdLoaderBuilder(Context ctx, String adUnitId) {
        context = ctx;
    }

    public AdLoaderBuilder withAdListener(AdListener l) {
        client.adListener = l;
        return this;
    }

    public AdLoader build() {
        return new AdLoader(context, client);
    }
}
