// Stand-in for Google Mobile Ads' AdListener used by the native ad loader (not available here).
package adsdk;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
