package org.talratix.octo.timed;

import android.content.DialogInterface;

/**
 * Runs on every dismissal of the days dialog, not only after done.
 */
class DaysDialogDismissListener implements
        android.content.DialogInterface.OnDismissListener {

    final ShowDaysDialogListener parent;

    DaysDialogDismissListener(ShowDaysDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        parent.creation.refreshActions();
    }
}
