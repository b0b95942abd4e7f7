/*
 * A messaging service subclass whose overridden r passes the incoming string to the superclass
 * first and then logs it under the tag NEW_TOKEN.
 */
package com.galdelor.uninstallerapp;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String logTag = "MyFirebaseIIDService";

    @Override
    public void r(String newToken) {
        super.r(newToken);

        Log.d("NEW_TOKEN",newToken);
    }

    private void sendRegistrationToServer(String token) {
    }
}
