/*
 * Toggles one group of the profile list between expanded and collapsed, and swaps that row's arrow
 * icon to match the new state.
 */
package org.talratix.octo.map;

import android.view.View;
import android.widget.ExpandableListView;

import org.talratix.octo.R;

class GroupExpandClickListener implements View.OnClickListener {
	
	final MapProfileListAdapter adapter;
	final int groupPosition;
	final ExpandableListView listView;
	final ProfileViewHolder holder;
	
	GroupExpandClickListener(MapProfileListAdapter adapter, int groupPosition, ExpandableListView listView, ProfileViewHolder holder) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.listView = listView;
		this.holder = holder;
	}
	
	@Override
    public void onClick(View v) {
        // The adapter reports at least one child even for a profile with no labels, because it
        // shows a placeholder row, so such rows still expand.
        if (adapter.getChildrenCount(groupPosition) > 0) {
            // The current expanded state from the list view decides the direction, so repeated
            // clicks alternate.
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
                // Down arrow after collapsing and up arrow after expanding; the icon changes only
                // here, on click.
                holder.typeIcon.setImageResource(R.drawable.panda_tasker_more_down);
            } else {
                listView.expandGroup(groupPosition);
                holder.typeIcon.setImageResource(R.drawable.panda_tasker_more_up);
            }
        }
    }
}
