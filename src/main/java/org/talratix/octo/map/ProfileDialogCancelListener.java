/*
 * When the profile dialog is cancelled, writes the selected profile back to its list position and
 * the database, clears the selection, refreshes the list adapter if there is one, and cancels any
 * pending address lookup.
 */
package org.talratix.octo.map;

import android.content.DialogInterface;

class ProfileDialogCancelListener implements DialogInterface.OnCancelListener {

    final ProfileOverlayManager owner;
    final Integer position;
    final MapProfileListAdapter adapter;

    ProfileDialogCancelListener(ProfileOverlayManager owner, Integer position, MapProfileListAdapter adapter) {
        this.owner = owner;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // With no position given, the profile's list position is found from its identifier.
        if(position == null)
            owner.replaceProfile(owner.indexOfProfileId(owner.selectedProfile.getIdentifier()),
                                 owner.selectedProfile);
        else
            owner.replaceProfile(position, owner.selectedProfile);

        // Clearing the selection lets MarkerClickListener open a dialog again.
        owner.selectedProfile = null;

        // adapter is null when the dialog was opened from the map.
        if(adapter != null)
            adapter.notifyDataSetChanged();

        owner.cancelAddressTask();
    }

}
