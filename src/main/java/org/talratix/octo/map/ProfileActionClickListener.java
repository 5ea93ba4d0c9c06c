package org.talratix.octo.map;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener {

	final MapProfileListAdapter adapter;
	final int groupPosition;
	
	ProfileActionClickListener(MapProfileListAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}
	
	@Override
    public void onClick(View v) {
        // Selects this row's profile through the map controller, at its position there, and hands
        // it the adapter as well.
        adapter.mapController.selectProfile(adapter.mapController.indexOfProfileId(adapter.getProfile(groupPosition).getIdentifier()), adapter);
    }
}
