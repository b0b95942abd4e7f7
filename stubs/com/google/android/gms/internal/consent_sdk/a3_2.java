// Stand-in for the UMP consent SDK's holder of consent information (not available here).
package com.google.android.gms.internal.consent_sdk;

public class a3_2 {
    private final Y0_2 info = new Y0_2();

    public Object d() {
        return info;
    }
}
