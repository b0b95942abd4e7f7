package app.ui;

import android.view.View;

import com.vungle.ads.NativeAd;
import com.vungle.ads.internal.o1_2;

/**
 * One listener class for several targets. The type picks the cast, and the target must match it.
 * Any type above 2 falls to the default.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ViewClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                ((CoachOverlayView) target).dismiss(false);
                return;
            case 1:
                NativeAd.a((NativeAd) target, v);
                return;
            case 2:
                com.vungle.ads.internal.ui.view.k_2.a((o1_2) target, v);
                return;
            default:
                com.vungle.ads.internal.ui.view.m_2.a((com.vungle.ads.internal.ui.view.m_2) target, v);
                return;
        }
    }
}
