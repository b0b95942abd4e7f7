// Stand-in for Firebase Cloud Messaging's notification params (not available here).
package payload;

import android.os.Bundle;

public class NotificationPayload {
    private final Bundle data;

    public NotificationPayload(Bundle data) {
        this.data = data;
    }

    public static boolean hasNotification(Bundle data) {
        if ("1".equals(data.getString("gcm.n.e"))) {
            return true;
        }
        for (String key : data.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                return true;
            }
        }
        return false;
    }

    public String getString(String key) {
        String v = data.getString(key);
        return v != null ? v : data.getString(key.replace("gcm.n.", "gcm.notification."));
    }
}
