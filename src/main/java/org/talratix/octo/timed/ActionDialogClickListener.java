/*
 * Handles a tap on one entry of the delete/modify menu opened for a schedule row. The tapped row's
 * text is matched against the two localized labels. Delete removes the schedule through the viewer
 * and shows a toast. Modify looks the schedule up again by identifier and opens the creation
 * screen for a result. The menu dialog is dismissed after either branch, and also when the text
 * matches neither label.
 */
package org.talratix.octo.timed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.talratix.octo.R;
import org.talratix.octo.gui.ChoiceListDialog;
import org.talratix.octo.profile.AlarmSchedule;

class ActionDialogClickListener implements View.OnClickListener {

    /**
     * The position is fixed when the menu is built, so it must still point at the same schedule
     * when the tap arrives.
     */
    final ScheduleListAdapter adapter;
    final int position;
    final ChoiceListDialog dialog;

    ActionDialogClickListener(ScheduleListAdapter adapter, int position, ChoiceListDialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        TextView selectedItem = (TextView) v
                .findViewById(R.id.custom_dialog_row_text);
        String actionItem = selectedItem.getText().toString();

        // Labels are compared as text, so they must be the same strings showItemMenu puts in the
        // list.
        if (adapter.viewer.getString(R.string.cd_delete).equals(
                actionItem)) {
            AlarmSchedule profile = adapter.viewer
                    .getProfileAt(position);

            if (profile != null) {
                // The schedule's selected flag is read before deletion and handed to deleteProfile
                // together with the position.
                boolean selected = profile.isSelected();
                adapter.viewer
                        .deleteProfile(position, selected);
                Toast toast = Toast.makeText(
                        adapter.viewer.getApplicationContext(),
                        "Deleted", Toast.LENGTH_SHORT);
                toast.show();

            } else {
                Toast toast = Toast
                        .makeText(
                                adapter.viewer
                                        .getApplicationContext(),
                                "Error deleting profile :(",
                                Toast.LENGTH_SHORT);
                toast.show();
            }

        } else if (adapter.viewer.getString(R.string.cd_modify)
                               .equals(actionItem)) {
            AlarmSchedule profile = adapter.viewer
                    .getProfileAt(position);

            if (profile != null) {
                int id = profile.getIdentifier();
                // The screen is opened with the schedule found by identifier, not the row object;
                // if no match is found nothing opens and the dialog just closes.
                AlarmSchedule editProfile = adapter.viewer
                        .findProfileById(id);

                if (editProfile != null) {
                    Intent intent = new Intent(
                            adapter.viewer.getApplicationContext(),
                            SchedulerTimedCreation.class);
                    intent.putExtra("profile", editProfile);
                    // The viewer's requestCode lets its result handler recognise the returning
                    // edit.
                    adapter.viewer.startActivityForResult(
                            intent,
                            adapter.viewer.requestCode);
                }

            }
        }
        dialog.dismiss();
    }

}
