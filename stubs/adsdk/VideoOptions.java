// Stand-in for Google Mobile Ads' VideoOptions (not available here).
package adsdk;

import video.VideoOptionsBuilder;

public class VideoOptions {
    final boolean startMuted;

    public VideoOptions(VideoOptionsBuilder b) {
        startMuted = b.startMuted;
    }
}
