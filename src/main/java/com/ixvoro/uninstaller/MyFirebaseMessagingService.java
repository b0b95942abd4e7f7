package com.ixvoro.uninstaller;

import message.PushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import payload.NotificationPayload;

import push.PushMessage;

import notifications.AudioAttributesHelper;
import notifications.NotificationBuilder;

/**
 * Every received message, including data-only ones, produces the same notification, and tapping it
 * opens MainActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(PushMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.bundle.getString("from"));
        // The notification payload is parsed lazily from the message bundle
        if (remoteMessage.notification == null) {
            Bundle data = remoteMessage.bundle;
            if (NotificationPayload.hasNotification(data)) {
                remoteMessage.notification = new PushNotification(new NotificationPayload(data));
            }
        }
        // Data-only messages carry no notification payload
        String body = remoteMessage.notification != null ? remoteMessage.notification.body : null;
        Log.d("MyFirebaseMsgService", "Notification Message Body: " + body);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent is immutable and meant to fire once.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationBuilder noti = new NotificationBuilder(this, null);
        noti.notification.icon = R.mipmap.ic_launcher;
        noti.contentTitle = NotificationBuilder.limitLength(getResources().getString(R.string.app_name));
        // For data-only messages the body is null here.
        noti.contentText = NotificationBuilder.limitLength(body);
        noti.setAutoCancel(true);
        // Default sound, played as a notification sonification
        Notification notification = noti.notification;
        notification.sound = soundUri;
        // -1 is Notification.STREAM_DEFAULT, so playback follows the audio attributes set below.
        notification.audioStreamType = -1;
        notification.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setUsage(AudioAttributesHelper.setContentType(AudioAttributesHelper.createBuilder(), AudioAttributes.CONTENT_TYPE_SONIFICATION), AudioAttributes.USAGE_NOTIFICATION));
        noti.contentIntent = pIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A fixed id of 0 makes each new message replace the previous notification instead of
            // adding another.
            notificationManager.notify(/* notification id */0, noti.build());
        }
    }
}
