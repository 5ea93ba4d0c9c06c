package org.talratix.octo.map;

import android.widget.CompoundButton;

class HideOnMapCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ProfileOverlayManager owner;
    HideOnMapCheckedListener(ProfileOverlayManager o) {owner = o;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked state acts. Hiding from the map also clears the active flag and
        // deactivates the profile in the database.
        if (isChecked)
        {
            owner.profileDialog.setLeavingMode(false);
            owner.selectedProfile.setActive(false);
            MapsActivity.database.updateMapShowOnMap(owner.selectedProfile.getIdentifier(), false);

            owner.selectedProfile.setActive(false);

            MapsActivity.database.deactivateMap(owner.selectedProfile.getIdentifier());
        }
    }
}
