// Stand-in for Google Mobile Ads' native-ad options parcel (not available here).
package com.google.android.gms.internal.ads;

import adclient.VideoOptionsParcel;

public class fb {
    public fb(int a, boolean b, int c, boolean d, int e, VideoOptionsParcel f, boolean g, int h, int i,
            boolean j, int k) {
    }
}
