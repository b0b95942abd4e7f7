/*
 * Handles dialog clicks by doing nothing: onClick's switch has only an empty default, so every
 * mode and every button is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    /**
     * A shared instance with mode 1, which behaves like any other mode.
     */
    public static final DialogChoiceListener DEFAULT = new DialogChoiceListener(1);
    public final int mode;

    public DialogChoiceListener(int mode) {
        this.mode = mode;
    }

    private void handleFirst(DialogInterface dialog, int which) {
    }

    private void handleSecond(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            default:
        }
    }
}
