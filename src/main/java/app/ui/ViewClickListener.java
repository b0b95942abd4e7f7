package app.ui;

import android.view.View;

/**
 * Type 0: the coach mark's button dismisses it.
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
        ((CoachOverlayView) target).dismiss(false);
    }
}
