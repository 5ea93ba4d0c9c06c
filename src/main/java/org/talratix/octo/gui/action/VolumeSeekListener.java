/*
 * Passes every progress change of a volume seek bar to the adapter as the pending level for this
 * listener's stream; touch start and stop are ignored.
 */
package org.talratix.octo.gui.action;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class VolumeSeekListener implements OnSeekBarChangeListener {
    final ActionListAdapter adapter;
    final int streamType;
    VolumeSeekListener(ActionListAdapter adapter, int streamType) {
	this.adapter = adapter;
	this.streamType = streamType;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	// Only the pending field changes here; settings change only when the Set button runs
	// VolumeConfirmListener.
	this.adapter.setVolumeSetting(streamType, progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
	//nothing
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
	//nothing
    }

}
