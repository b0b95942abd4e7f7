// Stand-in for Google Mobile Ads' VideoOptions.Builder (not available here).
package video;

public class VideoOptionsBuilder {
    public boolean startMuted;
}
