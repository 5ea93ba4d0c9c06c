/*
 * Saves the selected profile when the dialog's set button is clicked. It puts the profile back at
 * its list position and into the database, dismisses the dialog, clears the selection, refreshes
 * the adapter if any, and cancels the address lookup.
 */
package org.talratix.octo.map;

import android.view.View;

class ProfileDialogOkListener implements View.OnClickListener {

    final ProfileOverlayManager owner;
    final Integer position;
    final MapProfileListAdapter adapter;

    ProfileDialogOkListener(ProfileOverlayManager owner, Integer position, MapProfileListAdapter adapter) {
        this.owner = owner;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // Save profile to list and close dialog
        if(position == null)
            owner.replaceProfile(owner.indexOfProfileId(owner.selectedProfile.getIdentifier()),
                    owner.selectedProfile);
        else
            owner.replaceProfile(position, owner.selectedProfile);

        // This listener dismisses the dialog itself; the cancel listener runs only after the
        // dialog is already cancelled.
        owner.profileDialog.dismiss();

        owner.selectedProfile = null;

        // adapter is null when the dialog was opened from the map.
        if(adapter != null)
            adapter.notifyDataSetChanged();

        owner.cancelAddressTask();
    }

}
