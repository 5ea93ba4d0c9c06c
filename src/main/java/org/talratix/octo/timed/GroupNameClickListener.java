/*
 * Tap on a schedule row's top area: picks a title for the row's menu and asks the adapter to show
 * it.
 */
package org.talratix.octo.timed;

import android.view.View;

class GroupNameClickListener implements View.OnClickListener {

    final ScheduleListAdapter adapter;
    final ScheduleRowHolder holder;
    final int position;

    GroupNameClickListener(ScheduleListAdapter adapter, ScheduleRowHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String name;

        // A blank or whitespace-only name falls back to the time and midday text, e.g. "07:30 AM".
        if (holder.nameView != null
                && holder.nameView.getText().toString().trim().length() > 0) {
            name = holder.nameView.getText().toString();
        } else {
            name = holder.timeView.getText() + " " + holder.middayView.getText();
        }

        adapter.showItemMenu(name, position);
    }
}
