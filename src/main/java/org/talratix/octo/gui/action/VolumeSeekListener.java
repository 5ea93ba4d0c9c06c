package org.talratix.octo.gui.action;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class VolumeSeekListener implements OnSeekBarChangeListener {
    final ActionListAdapter adapter;
    final int position;
    /**
     * The position field holds the AudioManager stream type and is passed straight to
     * setVolumeSetting.
     */
    VolumeSeekListener(ActionListAdapter adapter, int position) {
	this.adapter = adapter;
	this.position = position;
    }

    /**
     * Every progress change, whether or not the user made it, updates the pending volume.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	this.adapter.setVolumeSetting(position, progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
	//nothing
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
	//nothing
    }

}
