/*
 * Handles the radius button. It marks the owner as in progress, closes the profile dialog and
 * shows the overlay with a null profile, then switches to the map if the list is showing.
 */
package org.talratix.octo.map;

import android.view.View;

class RadiusClickListener implements View.OnClickListener{
        final ProfileOverlayManager owner;
        RadiusClickListener(ProfileOverlayManager o) {owner = o;}
        public void onClick(View view)
        {
            // inProgress is set before the dialog is dismissed.
            owner.inProgress = true;
            owner.profileDialog.dismiss();
            owner.showProfileOverlay(null, false);
            // In list mode with a profile selected, switches to the map centred on it; coordinates
            // are microdegrees.
            if (!owner.activity.isMapVisible() && owner.selectedProfile != null)
            {
                owner.activity.toggleView(owner.selectedProfile.getLocation().getLatitudeE6(), owner.selectedProfile.getLocation().getLongitudeE6());
            }
        }
}
