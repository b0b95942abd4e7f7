// Stand-in for Google Mobile Ads' internal ad request (not available here).
package adclient;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    final List<String> testDeviceIds;

    public AdRequest(AdRequestBuilder b) {
        testDeviceIds = new ArrayList<>(b.testDeviceIds);
    }
}
