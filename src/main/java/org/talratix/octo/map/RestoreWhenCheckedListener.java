/*
 * Stores the restore checkbox for the selected map profile. The profile's entering or exiting mode
 * decides which flag the box means, and the flag is saved both in memory and in the database.
 */
package org.talratix.octo.map;

import android.widget.CompoundButton;

class RestoreWhenCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        final ProfileOverlayManager owner;
        RestoreWhenCheckedListener(ProfileOverlayManager o) {owner = o;}

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // A null mode is handled like entering. The box stands for restore when entering and
            // for pending (restore on exit) when exiting.
            if(owner.selectedProfile.getActive() == null || owner.selectedProfile.getActive()) {
                owner.selectedProfile.setRestore(isChecked);
                MapsActivity.database.updateMapRestore(owner.selectedProfile.getIdentifier(),isChecked);
            }
            else {
                owner.selectedProfile.setPending(isChecked);
                MapsActivity.database.updateMapRestoreExit(owner.selectedProfile.getIdentifier(),isChecked);
            }
        }
    }
