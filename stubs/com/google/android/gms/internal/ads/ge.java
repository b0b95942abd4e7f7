// Stand-in for Google Mobile Ads' native-ad image (not available here).
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

public class ge {
    public final Drawable b;

    public ge(Drawable b) {
        this.b = b;
    }
}
