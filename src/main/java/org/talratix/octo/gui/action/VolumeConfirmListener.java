/*
 * On Set, copies the adapter's pending volume for this listener's stream into the row description
 * and into the matching settings field, then notifies the list and closes the dialog. The
 * description reads "level/max", for example "3/7" for a pending level of 3 on a stream whose
 * maximum is 7.
 */
package org.talratix.octo.gui.action;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.SeekBarDialog;
import org.talratix.octo.profile.ActionItem;

class VolumeConfirmListener implements OnClickListener {
    final ActionListAdapter adapter;
    final int streamType, position;
    final SeekBarDialog dialog;
    VolumeConfirmListener(ActionListAdapter adapter, int streamType, int position, SeekBarDialog dialog) {
	this.adapter = adapter;
	this.streamType = streamType;
	this.position = position;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	// Each case reads only its own pending field, which is filled by VolumeSeekListener for the
	// same stream; an unknown stream skips straight to the refresh and dismiss.
	switch (streamType) {
	case AudioManager.STREAM_VOICE_CALL:
	    ((ActionItem) adapter.rows.get(position))
		    .setDescription(String.valueOf(adapter.inCallVolume) + "/"
			    + adapter.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
	    adapter.settings.setVolumeCall(adapter.inCallVolume);
	    break;
	case AudioManager.STREAM_RING:
	    ((ActionItem) adapter.rows.get(position))
		    .setDescription(String.valueOf(adapter.ringVolume) + "/"
			    + adapter.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
	    adapter.settings.setVolumeRing(adapter.ringVolume);
	    break;
	case AudioManager.STREAM_NOTIFICATION:
	    ((ActionItem) adapter.rows.get(position))
		    .setDescription(String.valueOf(adapter.notificationVolume) + "/"
			    + adapter.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
	    adapter.settings.setVolumeNotification(adapter.notificationVolume);
	    break;
	case AudioManager.STREAM_MUSIC:
	    ((ActionItem) adapter.rows.get(position))
		    .setDescription(String.valueOf(adapter.mediaVolume) + "/"
			    + adapter.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	    adapter.settings.setVolumeMedia(adapter.mediaVolume);
	    break;
	default:
	    // Nothing
	    break;
	}
	// The refresh and dismiss run for every stream, including the default case.
	adapter.notifyDataSetChanged();
	dialog.dismiss();
    }
}
