/*
 * Logs each newly issued Firebase messaging token to Logcat under the NEW_TOKEN tag.
 */
package com.ixvoro.uninstaller;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    @Override public void onNewToken(String token) {
        Log.d("NEW_TOKEN",token);
    }
}
