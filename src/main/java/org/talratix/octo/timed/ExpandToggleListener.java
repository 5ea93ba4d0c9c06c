/*
 * Expand/collapse toggle on a schedule row's icon: flips the group's expanded state in the
 * viewer's list and swaps the arrow image to match the new state.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.R;

class ExpandToggleListener implements View.OnClickListener {

    final ScheduleListAdapter adapter;
    final int position;
    final ScheduleRowHolder holder;

    ExpandToggleListener(ScheduleListAdapter adapter, int position, ScheduleRowHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter reports at least one child per group, even with no actions, so a group with
        // no labels still expands to show the placeholder text.
        if (adapter.getChildrenCount(position) > 0) {
            if (adapter.viewer.profileList.isGroupExpanded(position)) {
                adapter.viewer.profileList.collapseGroup(position);
                holder.iconView
                        .setImageResource(R.drawable.panda_tasker_more_down);
            } else {
                adapter.viewer.profileList.expandGroup(position);
                holder.iconView
                        .setImageResource(R.drawable.panda_tasker_more_up);
            }
        }
    }
}
