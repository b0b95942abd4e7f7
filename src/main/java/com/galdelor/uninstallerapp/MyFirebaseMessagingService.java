/*
 * Turns incoming push messages into a system notification. onMessageReceived logs each message
 * and, when c0 on it is non-null, logs that object's a() text and hands the same text to
 * showNotification. That method builds a notification that opens MainActivity when tapped.
 */
package com.galdelor.uninstallerapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixvoro.uninstall.apps.uninstaller.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String logTag = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "From: " + remoteMessage.Y());

        // Check if message contains a notification payload.
        if (remoteMessage.c0() != null) {
            Log.d(logTag, "Notification Message Body: " + remoteMessage.c0().a());

            showNotification(remoteMessage.c0().a());
        }
    }

    private void showNotification(String messageBody) {

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP means that if MainActivity is already in the task, the activities above it are
        // closed rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .e0(R.mipmap.ic_launcher)
                        .G(getResources().getString(R.string.app_name))
                        .F(messageBody)
                        .u(true)
                        .setSound(defaultSoundUri)
                        .E(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the notification still showing instead of
        // adding another.
        if(notificationManager != null)
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.g());
    }
}
