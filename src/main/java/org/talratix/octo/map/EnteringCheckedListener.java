/*
 * Reacts to the entering option being checked for the selected map profile. It updates the
 * dialog's mode, the profile object and the stored map row. Unchecking does nothing here.
 */
package org.talratix.octo.map;

import android.widget.CompoundButton;

class EnteringCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ProfileOverlayManager owner;
    EnteringCheckedListener(ProfileOverlayManager o) {owner = o;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked state acts. Choosing entering also clears pending, and both restore
        // flags in the database.
        if (isChecked)
        {
            owner.profileDialog.setLeavingMode(true);
            owner.selectedProfile.setActive(true);
            // The profile's identifier keys the database row, so the in-memory and stored entering
            // flags change together.
            MapsActivity.database.updateMapEntering(owner.selectedProfile.getIdentifier(), true);

            owner.selectedProfile.setPending(false);

            MapsActivity.database.deactivateMap(owner.selectedProfile.getIdentifier());
        }
    }
}
