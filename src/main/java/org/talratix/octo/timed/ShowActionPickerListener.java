/*
 * Opens a fresh action chooser for the timed profile on each click and stores it in
 * creation.picker. The Done and dismiss listeners reach it through this listener, so they act on
 * the newest picker.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.gui.ActionChooserDialog;

class ShowActionPickerListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;

    ShowActionPickerListener(SchedulerTimedCreation creation) {
        this.creation = creation;
    }

    @Override
    public void onClick(View v) {

        // Replaces any earlier picker reference.
        creation.picker = new ActionChooserDialog(creation, creation.profile);
        creation.picker.bindButtons();
        creation.picker.show();

        ActionPickerDoneListener doneListener = new ActionPickerDoneListener(
                this);

        // Done saves the picked actions. Every dismissal, including the one done causes, refreshes
        // the creation screen's actions.
        creation.picker.setSetListener(doneListener);
        creation.picker.setOnDismissListener(new ActionPickerDismissListener(
                this));
    }

}
