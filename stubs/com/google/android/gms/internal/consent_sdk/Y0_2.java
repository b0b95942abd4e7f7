// Stand-in for UMP consent information (not available here): no consent is required, ads may be requested.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public class Y0_2 {
    public boolean a() {
        return true;
    }

    public void requestConsent(Activity activity, Consumer<Q3.a_2> onDone) {
        new Handler(Looper.getMainLooper()).post(() -> onDone.accept(null));
    }
}
