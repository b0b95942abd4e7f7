// Stand-in for the UMP consent SDK's entry point (not available here).
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public class c_2 {
    private static c_2 instance;

    public final a3_2 h = new a3_2();

    public static synchronized c_2 q(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
