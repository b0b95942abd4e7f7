/*
 * Logs banner ad load, failure and click events, with the message chosen by position: 0 is the top
 * banner, 1 the bottom one, and any other value the fallback bottom banner.
 */
package app.ui;

import android.util.Log;

import W1.l_2;
import W1.c_2;

public final class BannerAdListener extends c_2 {
    /**
     * Values other than 0 and 1 take the default branches.
     */
    public final int position;

    public BannerAdListener(int position) {
        super();
        this.position = position;
    }

    @Override
    public final void b(l_2 loadAdError) {
        switch (position) {
            case 0:
                Log.d("MainActivity", "Top banner ad failed to load: " + loadAdError.b);
                return;
            case 1:
                Log.d("MainActivity", "Bottom banner ad failed to load: " + loadAdError.b);
                return;
            default:
                Log.d("MainActivity", "Fallback: Bottom banner failed: " + loadAdError.b);
                return;
        }
    }

    @Override
    public final void d() {
        switch (position) {
            case 0:
                Log.d("MainActivity", "Top adaptive banner loaded successfully");
                return;
            case 1:
                Log.d("MainActivity", "Bottom adaptive banner loaded");
                return;
            default:
                Log.d("MainActivity", "Fallback: Bottom banner loaded");
                return;
        }
    }

    @Override
    public void onAdClicked() {
        switch (position) {
            case 0:
                Log.d("MainActivity", "Top banner ad clicked");
                return;
            case 1:
                Log.d("MainActivity", "Bottom banner ad clicked");
                return;
            default:
                // Fallback banner clicks are not logged, unlike its load events.
                return;
        }
    }
}
