package org.talratix.octo.map;

import android.widget.CompoundButton;

class ShowOnMapCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ProfileOverlayManager owner;
    ShowOnMapCheckedListener(ProfileOverlayManager o) {owner = o;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked state acts. Showing on the map also turns the marker off and
        // deactivates the profile in the database.
        if (isChecked)
        {
            owner.profileDialog.setLeavingMode(true);
            owner.selectedProfile.setActive(true);
            MapsActivity.database.updateMapShowOnMap(owner.selectedProfile.getIdentifier(), true);

            owner.selectedProfile.setPending(false);

            MapsActivity.database.deactivateMap(owner.selectedProfile.getIdentifier());
        }
    }
}
