package org.talratix.octo.map;

import android.widget.CompoundButton;

class ProfileEnabledChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        final MapProfileSource owner;
        ProfileEnabledChangeListener(MapProfileSource o) {owner = o;}

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // A null origin is handled like a user-location profile. Both branches persist the
            // same active flag.
            if(owner.selectedProfile.isFromUserLocation() == null || owner.selectedProfile.isFromUserLocation()) {
                owner.selectedProfile.setActive(isChecked);
                MapsActivity.database.updateMapActive(owner.selectedProfile.getId(),isChecked);
            }
            else {
                owner.selectedProfile.setMarkerActive(isChecked);
                MapsActivity.database.updateMapActive(owner.selectedProfile.getId(),isChecked);
            }
        }
    }
