/*
 * Turns every incoming Firebase message into a local notification that opens MainActivity when
 * tapped. The text comes from the notification payload's body, which is null for data-only
 * messages. Every message is posted under the same id, so a newer one replaces the earlier
 * notification.
 */
package com.ixvoro.uninstaller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Data-only messages carry no notification payload
        String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        Log.d("MyFirebaseMsgService", "Notification Message Body: " + body);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT means the pending intent can be used only once, and FLAG_IMMUTABLE keeps
        // the intent from being changed by the receiver. CLEAR_TOP brings an existing MainActivity
        // to the front rather than stacking a new one.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder noti = new NotificationCompat.Builder(this, (String) null);
        noti.setSmallIcon(R.mipmap.ic_launcher);
        noti.setContentTitle(getResources().getString(R.string.app_name));
        noti.setContentText(body);
        noti.setAutoCancel(true);
        // Default sound, played as a notification sonification (STREAM_DEFAULT with notification
        // audio attributes)
        noti.setSound(soundUri);
        noti.setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A fixed id of 0 means each new message overwrites the notification currently shown.
            notificationManager.notify(/* notification id */0, noti.build());
        }
    }
}
