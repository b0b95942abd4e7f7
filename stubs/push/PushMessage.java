// Stand-in for Firebase Cloud Messaging's RemoteMessage (not available here).
package push;

import android.os.Bundle;
import message.PushNotification;

public class PushMessage {
    public final Bundle bundle;
    public PushNotification notification;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
