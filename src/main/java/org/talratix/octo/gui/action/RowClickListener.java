/*
 * Sends a tap on an expandable row to the editor dialog chosen by the row's title, passing the row
 * index so the dialog's confirm listener can update that same entry.
 */
package org.talratix.octo.gui.action;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;

class RowClickListener implements OnClickListener {
    final ActionListAdapter adapter;
    final int position;
    RowClickListener(ActionListAdapter adapter, int position) {
	this.adapter = adapter;
	this.position = position;
    }
    public void onClick(View v) {
	// The titles must match those set in rebuildRows exactly; each volume title also chooses its
	// AudioManager stream, and a title with no branch does nothing.
	final String text = adapter.getRow(position).getTitle();
	if (text.equals("Ringer Mode")) {
	    adapter.showRingerDialog(position);
	} else if (text.equals("Brightness")) {
	    adapter.showBrightnessDialog(position);
	} else if (text.equals("Ring Volume")) {
	    adapter.showVolumeDialog(position, AudioManager.STREAM_RING);
	} else if (text.equals("In Call Volume")) {
	    adapter.showVolumeDialog(position, AudioManager.STREAM_VOICE_CALL);
	} else if (text.equals("Notification Volume")) {
	    adapter.showVolumeDialog(position, AudioManager.STREAM_NOTIFICATION);
	} else if (text.equals("Media Volume")) {
	    adapter.showVolumeDialog(position, AudioManager.STREAM_MUSIC);
	} else if (text.equals("Display Timeout")) {
	    adapter.showTimeoutDialog(position);
	} else if(text.equals("Send SMS")) {
	    adapter.showSmsDialog(position);
	} else if(text.equals("Run Application")) {
	    adapter.showAppDialog(position);
	}

    }
}
