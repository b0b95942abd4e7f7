// Stand-in for Google Mobile Ads' flag setup (not available here).
package com.google.android.gms.internal.ads;

import adclient.ClientSettings;
import android.content.Context;

public class ga {
    public static final ba Nc = new ba(Boolean.FALSE);

    public static void a(Context ctx) {
        ClientSettings.INSTANCE.flags.putIfAbsent(Nc, Nc.defaultValue);
    }
}
