// Stand-in for Firebase Cloud Messaging's RemoteMessage.Notification (not available here).
package message;

import payload.NotificationPayload;

public class PushNotification {
    public final String body;

    public PushNotification(NotificationPayload payload) {
        body = payload.getString("gcm.n.body");
    }
}
