// Stand-in for Firebase Remote Config settings (not available here).
package com.google.android.gms.internal.ads;

public class Q0_2 {
    public long a;
}
