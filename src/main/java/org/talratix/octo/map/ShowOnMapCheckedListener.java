package org.talratix.octo.map;

import android.widget.CompoundButton;

class ShowOnMapCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final MapProfileSource owner;
    ShowOnMapCheckedListener(MapProfileSource o) {owner = o;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked state acts. Showing on the map also turns the marker off and
        // deactivates the profile in the database.
        if (isChecked)
        {
            owner.profileDialog.setShowOnMapChecked(true);
            owner.selectedProfile.setShowOnMap(true);
            MapsActivity.database.updateMapShowOnMap(owner.selectedProfile.getId(), true);

            owner.selectedProfile.setMarkerActive(false);

            MapsActivity.database.deactivateMap(owner.selectedProfile.getId());
        }
    }
}
