// Stand-in for Google Mobile Ads' background-load flag (not available here).
package com.google.android.gms.internal.ads;

public class Ia {
    public static final ba c = new ba(Boolean.FALSE);
}
