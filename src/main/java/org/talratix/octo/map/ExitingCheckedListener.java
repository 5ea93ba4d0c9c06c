/*
 * Reacts to the exiting option being checked for the selected map profile. It switches the
 * dialog's mode and clears the active flag in memory and in the stored map row. Unchecking does
 * nothing here.
 */
package org.talratix.octo.map;

import android.widget.CompoundButton;

class ExitingCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ProfileOverlayManager owner;
    ExitingCheckedListener(ProfileOverlayManager o) {owner = o;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked state acts. Choosing exiting also clears the active flag, and both
        // restore flags in the database.
        if (isChecked)
        {
            owner.profileDialog.setLeavingMode(false);
            owner.selectedProfile.setActive(false);
            // Passing false stores the exiting choice under the profile's identifier.
            MapsActivity.database.updateMapEntering(owner.selectedProfile.getIdentifier(), false);

            owner.selectedProfile.setActive(false);

            MapsActivity.database.deactivateMap(owner.selectedProfile.getIdentifier());
        }
    }
}
