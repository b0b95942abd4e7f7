// Stand-in for Google Mobile Ads' LoadAdError used by the native ad loader (not available here).
package adsdk;

public class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
