/*
 * Keeps the selected profile's radius and its circle on the map in step with the radius seek bar
 * as it moves. Touch start and stop events are ignored.
 */
package org.talratix.octo.map;

import android.widget.SeekBar;

import com.google.android.gms.maps.model.Circle;

class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ProfileOverlayManager owner;

    RadiusSeekBarListener(ProfileOverlayManager owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

        // Reset to new radius
        owner.selectedProfile.setRadius(progressValue);

        // The circle list parallels the profile list, so the profile's list position also indexes
        // its circle.
        int position = owner.indexOfProfileId(owner.selectedProfile.getIdentifier());

        ((Circle) owner.profileCircles.get(position)).a(progressValue);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
