// Stand-in for a Google Mobile Ads client flag (not available here).
package com.google.android.gms.internal.ads;

import adclient.ClientSettings;

public class ba {
    final Object defaultValue;

    public ba(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object r() {
        return ClientSettings.INSTANCE.flags.getOrDefault(this, defaultValue);
    }
}
