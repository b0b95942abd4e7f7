// Stand-in for Google Mobile Ads' client flag store (not available here).
package adclient;

import com.google.android.gms.internal.ads.ba;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientSettings {
    public static final ClientSettings INSTANCE = new ClientSettings();
    public final Map<ba, Object> flags = new ConcurrentHashMap<>();
}
