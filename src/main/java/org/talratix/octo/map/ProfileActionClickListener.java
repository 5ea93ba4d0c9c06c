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
        // Selects the profile at this group position through the map controller and hands it the
        // adapter as well.
        adapter.mapController.selectProfile(groupPosition, adapter);
    }
}
