/*
 * Drives MyFirebaseMessagingService and MyFirebaseInstanceIDService directly and checks what they
 * leave behind: the notification posted to NotificationManager and the log line for a new token.
 * Messages are built from raw bundles, so each test controls whether a body is present. Every
 * notification is expected under id 0, so a later message replaces the earlier one instead of
 * adding a second.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

    /** A message with a body becomes notification 0 that opens MainActivity. */
    @Test
    public void messageBecomesNotificationOpeningMainActivity() {
        receive(message("Two apps are taking 1 GB"));

        ShadowNotificationManager manager = notifications();
        assertEquals(1, manager.size());
        Notification notification = manager.getNotification(0);
        assertEquals("Uninstaller", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Two apps are taking 1 GB", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        // The content intent must target MainActivity with CLEAR_TOP, so a tap returns to an
        // existing main screen instead of stacking another.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A data-only message still notifies, without text; each message replaces the one before. */
    @Test
    public void dataOnlyMessageReplacesPreviousWithoutText() {
        receive(message("First"));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from", "sender");
        dataOnly.putString("promo", "spring");
        // This bundle has no body key, so the replacing notification must carry no text while the
        // count stays 1.
        receive(new RemoteMessage(dataOnly));

        ShadowNotificationManager manager = notifications();
        assertEquals(1, manager.size());
        assertNull(manager.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsLogged() {
        // onNewToken is called directly on a created service; the token must be the message of the
        // first NEW_TOKEN log entry.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-123");
        assertEquals("token-123", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
    }

    /**
     * Puts the given text under the body key that the service turns into notification text.
     */
    private static RemoteMessage message(String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    private static void receive(RemoteMessage message) {
        // Each call builds and creates a new service instance before delivering the message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
