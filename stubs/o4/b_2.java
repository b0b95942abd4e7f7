// Stand-in for Firebase Remote Config (not available here): values live in memory; a fetch brings `fetched`.
package o4;

import com.google.android.gms.internal.ads.Q0_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> defaults = new HashMap<>();
    public final Map<String, Object> active = new HashMap<>();
    private Q0_2 settings;

    public static b_2 b() {
        return INSTANCE;
    }

    public void f(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    private Object value(String key) {
        Object v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public String d(String key) {
        Object v = value(key);
        return v == null ? "" : String.valueOf(v);
    }

    public boolean a(String key) {
        Object v = value(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // Only "true" and "1" count here; Firebase also accepts forms such as "yes" and "on".
        return v != null && ("true".equals(v.toString()) || "1".equals(v.toString()));
    }

    public long c(String key) {
        Object v = value(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        // A text that is not a number throws here, while Firebase gives 0.
        return v == null ? 0 : Long.parseLong(v.toString());
    }

    public Task<Void> setConfigSettingsAsync(Q0_2 settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Map<String, Object> before = new HashMap<>(active);
        active.putAll(fetched);
        return Tasks.forResult(!before.equals(active));
    }
}
