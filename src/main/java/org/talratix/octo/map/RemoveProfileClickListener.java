/*
 * Click handler that deletes a profile through the owning ProfileOverlayManager and then clears
 * the dialog and selection state tied to it.
 */
package org.talratix.octo.map;

import android.view.View;

class RemoveProfileClickListener implements View.OnClickListener{
        final ProfileOverlayManager owner;
        final Integer profileIndex;
        final MapProfileListAdapter adapter;
        RemoveProfileClickListener(ProfileOverlayManager o, Integer profileIndex, MapProfileListAdapter adapter) {owner = o; this.profileIndex = profileIndex;  this.adapter = adapter;}
        public void onClick(View view)
        {

            // A null index means the currently selected profile, located by its identifier.
            // Otherwise the given position is deleted.
            if(profileIndex == null) {
                owner.deleteProfile(owner.indexOfProfileId(owner.selectedProfile.getIdentifier()));
            }
            else {
                owner.deleteProfile(profileIndex);
            }

            owner.profileDialog.dismiss();
            owner.selectedProfile = null;
            // The adapter is optional. When one is given, the list is refreshed so the deleted row
            // disappears.
            if( adapter != null ) {
                adapter.notifyDataSetChanged();
            }
            owner.cancelAddressTask();
        }
    }
