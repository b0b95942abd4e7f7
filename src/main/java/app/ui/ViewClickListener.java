/*
 * Dismisses the CoachOverlayView in target with targetClicked false, so dismiss reports "button"
 * and skips the counterFab click.
 */
package app.ui;

import android.view.View;

/**
 * Type 0: the coach mark's button dismisses it.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ViewClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        ((CoachOverlayView) target).dismiss(false);
    }
}
