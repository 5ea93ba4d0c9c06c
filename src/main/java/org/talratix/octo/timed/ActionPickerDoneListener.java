/*
 * Handles Done on the timed profile's action picker. It saves the picked actions into the profile,
 * closes the picker and updates which actions are shown.
 */
package org.talratix.octo.timed;

import android.view.View;

class ActionPickerDoneListener implements View.OnClickListener {

    final ShowActionPickerListener parent;

    ActionPickerDoneListener(ShowActionPickerListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Saving comes first. Dismissing then fires ActionPickerDismissListener, and then the
        // creation screen refreshes action visibility.
        parent.creation.picker.saveToProfile();
        parent.creation.picker.dismiss();
        parent.creation.refreshActionsVisibility();
    }
}
