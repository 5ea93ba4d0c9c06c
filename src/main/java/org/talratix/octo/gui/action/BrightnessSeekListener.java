/*
 * Copies each seek bar progress change into the adapter's working brightness value as a decimal
 * string, for example 180 becomes "180"; touch start and stop are ignored.
 */
package org.talratix.octo.gui.action;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class BrightnessSeekListener implements OnSeekBarChangeListener {
    final ActionListAdapter adapter;
    BrightnessSeekListener(ActionListAdapter adapter) {
	this.adapter = adapter;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	adapter.brightnessValue = "" + progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
	// Nothing
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
	// Nothing
    }

}
