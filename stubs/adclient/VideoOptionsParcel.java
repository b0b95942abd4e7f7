// Stand-in for Google Mobile Ads' video options parcel (not available here).
package adclient;

import adsdk.VideoOptions;

public class VideoOptionsParcel {
    final VideoOptions options;

    public VideoOptionsParcel(VideoOptions o) {
        options = o;
    }
}
