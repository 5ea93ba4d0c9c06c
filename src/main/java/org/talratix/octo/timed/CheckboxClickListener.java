/*
 * Reacts to a schedule row's enable checkbox. A checked box schedules the alarm and an unchecked
 * one cancels it. In both cases the in-memory selected flag and the database row are updated to
 * match.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.utils.OctoLog;

class CheckboxClickListener implements View.OnClickListener {

    final ScheduleListAdapter adapter;
    final int position;
    final ScheduleRowHolder holder;

    CheckboxClickListener(ScheduleListAdapter adapter, int position, ScheduleRowHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int identifier = adapter.viewer.getProfileAt(position).getIdentifier();

        OctoLog.info("OctoLogTag", "Timed Viewer - checkbox changed: ["
                + identifier + "] [" + holder.enabledBox.isChecked() + "]");

        // By the time onClick runs the checkbox has already toggled, so isChecked reports the new
        // state.
        if (holder.enabledBox.isChecked()) {
            //schedule an alarm because it was checked
            adapter.viewer.scheduleAlarm(adapter.viewer.getProfileAt(position), null);
        }

        adapter.getProfile(position)
               .setSelected(holder.enabledBox.isChecked());

        if (!holder.enabledBox.isChecked()) {
            adapter.cancelAlarm(position);
        }

        // Stores the new state against the schedule's identifier in the viewer's database.
        adapter.viewer.database
               .updateTimedSelected(
                       identifier,
                       holder.enabledBox
                               .isChecked());
    }

}
