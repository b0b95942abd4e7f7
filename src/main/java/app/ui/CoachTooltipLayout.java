/*
 * A LinearLayout with no added behavior, used as CoachOverlayView's tooltip container.
 */
package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

public final class CoachTooltipLayout extends LinearLayout {
    public CoachTooltipLayout(Context context) {
        super(context);
    }
}
