package org.talratix.octo.map;

import android.widget.CompoundButton;

class HideOnMapCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final MapProfileSource owner;
    HideOnMapCheckedListener(MapProfileSource o) {owner = o;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked state acts. Hiding from the map also clears the active flag and
        // deactivates the profile in the database.
        if (isChecked)
        {
            owner.profileDialog.setShowOnMapChecked(false);
            owner.selectedProfile.setShowOnMap(false);
            MapsActivity.database.updateMapShowOnMap(owner.selectedProfile.getId(), false);

            owner.selectedProfile.setActive(false);

            MapsActivity.database.deactivateMap(owner.selectedProfile.getId());
        }
    }
}
