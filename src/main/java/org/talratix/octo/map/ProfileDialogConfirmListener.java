package org.talratix.octo.map;

import android.view.View;

class ProfileDialogConfirmListener implements View.OnClickListener {

    final ProfileOverlayManager owner;

    ProfileDialogConfirmListener(ProfileOverlayManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Called for its effect on the search marker; the location is not used.
        MapsActivity.markerManager.getSearchLocation();

        // Clears inProgress and restores the tab widget. The dialog then opens with no position,
        // so its listeners find the index by identifier.
        owner.clearInProgress();

        owner.showTabWidget(owner.activity);

        owner.showProfileDialog(null, null);
    }

}
