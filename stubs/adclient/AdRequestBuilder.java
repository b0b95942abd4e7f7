// Stand-in for Google Mobile Ads' internal ad request builder (not available here).
package adclient;

import java.util.ArrayList;
import java.util.List;

public class AdRequestBuilder {
    public final List<String> testDeviceIds = new ArrayList<>();
}
