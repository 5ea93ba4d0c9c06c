/*
 * Refreshes the creation screen's action list whenever the action picker closes. It reaches the
 * screen through the listener that opened the picker.
 */
package org.talratix.octo.timed;

import android.content.DialogInterface;

/**
 * Runs on every dismissal of the action picker, not only after done.
 */
class ActionPickerDismissListener implements
        android.content.DialogInterface.OnDismissListener {

    final ShowActionPickerListener parent;

    ActionPickerDismissListener(ShowActionPickerListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        parent.creation.refreshActions();
    }
}
