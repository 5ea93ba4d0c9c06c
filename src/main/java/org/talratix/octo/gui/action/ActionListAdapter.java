/*
 * Builds and backs the list of profile actions, one row for each action setting that is non-null
 * in ProfileSettings, and opens the matching editor dialog when a row is tapped. rebuildRows fills
 * rows from settings, and getView turns each ActionItem into either an expandable row or an on/off
 * checkbox row. Row and dialog listeners in this package read and write the adapter's
 * package-private fields directly: rows, the option lists, the working brightness value and the
 * pending volumes. Confirm listeners update the row description, notify the list and then write
 * the new value into settings, while cancel listeners only dismiss.
 */
package org.talratix.octo.gui.action;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;
import org.talratix.octo.gui.ChoiceListDialog;
import org.talratix.octo.gui.ChooseAppDialog;
import org.talratix.octo.gui.SeekBarCheckDialog;
import org.talratix.octo.gui.SeekBarDialog;
import org.talratix.octo.gui.TextMessageDialog;
import org.talratix.octo.profile.ActionItem;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;

public class ActionListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * ActionItem entries, filled only by rebuildRows; the listeners find and update their entry by
     * index, so indexes stay valid only until the next rebuild.
     */
    ArrayList rows;
    /**
     * Localized labels in a fixed order. A ringer mode is stored in settings as one of these label
     * strings, and the radio list index from the dialog indexes straight into this list.
     */
    final ArrayList ringerModes = new ArrayList();
    final ArrayList timeoutOptions = new ArrayList();
    Activity activity;
    /**
     * Working value while the brightness dialog is open: "auto" or the seek progress as a decimal
     * string. The seek and checkbox listeners write it and the confirm listener reads it.
     */
    String brightnessValue;
    /**
     * Pending volume for each stream, written through setVolumeSetting by VolumeSeekListener and
     * read by VolumeConfirmListener; each stays null until a progress change arrives for its
     * stream.
     */
    Integer inCallVolume, ringVolume, mediaVolume, notificationVolume;
    AudioManager audioManager;
    ProfileSettings settings;

    public ActionListAdapter(Activity context, ProfileSettings settings) {
	this.settings = settings;
	this.activity = context;
	mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	rows = new ArrayList();
	ringerModes.add(context.getString(R.string.ring));
	ringerModes.add(context.getString(R.string.vibrate));
	ringerModes.add(context.getString(R.string.silence));
	timeoutOptions.add(context.getString(R.string.sec_fifteen));
	timeoutOptions.add(context.getString(R.string.sec_thirthy));
	timeoutOptions.add(context.getString(R.string.sec_fourty_five));
	timeoutOptions.add(context.getString(R.string.min_one));
	timeoutOptions.add(context.getString(R.string.min_two));
	timeoutOptions.add(context.getString(R.string.min_ten));
	timeoutOptions.add(context.getString(R.string.never_off));
    }

    public int getCount() {
	return rows.size();
    }
    public ActionItem getRow(int position) {
	return (ActionItem)rows.get(position);
    }

    public Object getItem(int position) {
	return getRow(position);
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	// A fresh row is inflated on every call rather than reusing convertView; an item whose extra
	// is neither value gets convertView back unchanged.
	if(((ActionItem)rows.get(position)).getExtra().equals("expandable"))
	    convertView = createExpandableView(position);
	else if(((ActionItem)rows.get(position)).getExtra().equals("checkbox"))
	    convertView = createCheckboxView(position);
	return convertView;
    }

    private View createExpandableView(int position) {
	View row = mInflater
		.inflate(R.layout.action_list_expandable, null);
	TextView item_text = (TextView) row
		.findViewById(R.id.widget_profile_creator_item);
	TextView desc_text = (TextView) row
		.findViewById(R.id.widget_profile_creator_desc);
	item_text
		.setText(((ActionItem)rows.get(position)).getTitle());
	String desc = ((ActionItem)rows.get(position)).getDescription();
	if (desc != null) {
	    desc_text.setText(desc);
	}
	// The listener keeps the index, not the item, so a click acts on whatever entry sits at that
	// index in rows.
	row.setOnClickListener(new RowClickListener(this, position));
	return row;
    }

    private View createCheckboxView(final int position) {
	View row = mInflater.inflate(
		R.layout.action_list_on_off, null);
	((TextView) row.findViewById(R.id.widget_profile_creator_item))
		.setText(((ActionItem)rows.get(position)).getTitle());
	CheckBox cb = (CheckBox) row
		.findViewById(R.id.widget_profile_creator_checkbox);
	// Only the exact description "on" checks the box; "off" or any other text leaves it unchecked.
	if (((ActionItem)rows.get(position)).getDescription().equals("on")) {
	    cb.setChecked(true);
	} else
	    cb.setChecked(false);
	cb.setOnClickListener(new CheckBoxListener(this, cb, position));
	// A tap anywhere on the row panel is passed to the checkbox, so it toggles and runs
	// CheckBoxListener just as a direct tap would.
	row.findViewById(R.id.panda_tasker_list_checkbox).setOnClickListener(
		new CheckBoxClickListener(this, cb));
	return row;
    }

    final void showBrightnessDialog(final int position) {
	final SeekBarCheckDialog dialog = new SeekBarCheckDialog(activity);
	dialog.setTitle(activity
		.getString(R.string.cd_select_brightness));
	final BrightnessConfirmListener brightnessConfirmListener = new BrightnessConfirmListener(this,
	    position, dialog);

	final BrightnessCancelListener brightnessCancelListener = new BrightnessCancelListener(this, dialog);
	final BrightnessSeekListener brightnessSeekListener = new BrightnessSeekListener(this);

	// Brightness runs from 0 to 255; a stored "auto" shows the midpoint 127 with the bar disabled
	// and the box checked.
	dialog.setMax(255);
	final AutoBrightnessListener autoBrightnessListener = new AutoBrightnessListener(this, dialog);

	if (settings.getBrightness().equals("auto")) {
	    dialog.setSeekBarEnabled(false);
	    dialog.setCheckBoxChecked(true);
	    dialog.setProgress(127);
	} else {
	    try {
		dialog.setProgress(Integer.parseInt(settings
			.getBrightness()));
		dialog.setSeekBarEnabled(true);
		dialog.setCheckBoxChecked(false);
	    } catch (NumberFormatException e) {
	    }
	}
	// Seeds the working value from whatever progress the dialog now shows. The listeners are
	// attached after this, so the setup calls above do not pass through them.
	brightnessValue = "" + dialog.getProgress();
	dialog.setSetButtonListener(brightnessConfirmListener);
	dialog.setCancelButtonListener(brightnessCancelListener);
	dialog.setCheckBoxListener(autoBrightnessListener);
	dialog.setSeekBarListener(brightnessSeekListener);
	dialog.show();
    }

    final void showVolumeDialog(final int position, final int audio_stream) {
     final SeekBarDialog dialog = new SeekBarDialog(activity);
     final VolumeConfirmListener volumeConfirmListener = new VolumeConfirmListener(this, audio_stream, position, dialog);
     final VolumeCancelListener volumeCancelListener = new VolumeCancelListener(this, dialog);
     final VolumeSeekListener volumeSeekListener = new VolumeSeekListener(this, audio_stream);

     final int max = audioManager.getStreamMaxVolume(audio_stream);
     final int volume = getVolumeSetting(audio_stream);
     // The seek listener is attached before setMax and setProgress, so any progress change the
     // dialog reports during setup also reaches this stream's pending volume field.
     dialog.setSetButtonListener(volumeConfirmListener);
     dialog.setCancelButtonListener(volumeCancelListener);
     dialog.setSeekBarListener(volumeSeekListener);
     dialog.setMax(max);
     dialog.setProgress(volume);
     dialog.setTitle(activity.getString(R.string.cd_select_volume));
     dialog.show();
 }

    final void showRingerDialog(final int position) {
	final String current = settings.getRingerMode();
	// Stays at the list size when the current mode is not in the list
	int ringChoice = ringerModes.size();
	for (int i = 0; i < ringerModes.size(); i++) {
	    if (ringerModes.get(i).equals(current)) {
		ringChoice = i;
		break;
	    }
	}
	final ChoiceListDialog dialog = new ChoiceListDialog(activity);
	dialog.showRadioList(ringerModes, ringChoice);
	dialog.setTitle(activity
		.getString(R.string.cd_select_ring));
	final RingSelectListener ringSelectListener = new RingSelectListener(this, dialog, position);

	final RingCancelListener ringCancelListener = new RingCancelListener(this, dialog);
	dialog.setSetButtonListener(ringSelectListener);
	dialog.setCancelButtonListener(ringCancelListener);
	dialog.show();
    }

    public void showTimeoutDialog(final int position) {
	final String current = settings.getTimeout();
	// Stays at the list size when the current timeout is not in the list
	int timeoutChoice = timeoutOptions.size();
	// Matching uses exact string equality against the localized labels; for example, a stored
	// value equal to the fourth label selects index 3.
	for (int i = 0; i < timeoutOptions.size(); i++) {
	    if (timeoutOptions.get(i).equals(current)) {
		timeoutChoice = i;
		break;
	    }
	}
	final ChoiceListDialog dialog = new ChoiceListDialog(activity);
	dialog.showRadioList(timeoutOptions, timeoutChoice);
	dialog.setTitle(activity
		.getString(R.string.cd_select_timeout));
	final TimeoutSelectListener timeoutSelectListener = new TimeoutSelectListener(this, dialog, position);

	final TimeoutCancelListener timeoutCancelListener = new TimeoutCancelListener(this, dialog);
	dialog.setSetButtonListener(timeoutSelectListener);
	dialog.setCancelButtonListener(timeoutCancelListener);
	dialog.show();
    }

    public void showSmsDialog(final int position) {
	final TextMessageDialog dialog = new TextMessageDialog(activity);
	dialog.setTitle("Text Message");
	final SmsMessage message = settings.getSms();
	// With no stored message the dialog keeps its own empty defaults.
	if (message != null) {
	    dialog.setPhoneNumber(message.getPhoneNumber());
	    dialog.setMessageText(message.getMessage());
	    dialog.setAskChecked(message.isEnabled());
	}
	final SmsConfirmListener smsConfirmListener = new SmsConfirmListener(this, dialog, position);

	final SmsCancelListener smsCancelListener = new SmsCancelListener(this, dialog);
	dialog.setSetButtonListener(smsConfirmListener);
	dialog.setCancelButtonListener(smsCancelListener);
	dialog.show();
    }

    /**
     * position is not passed on; AppConfirmListener gets only the adapter and the dialog.
     */
    public void showAppDialog(int position) {
	final ChooseAppDialog dialog = new ChooseAppDialog(activity);
	dialog.setTitle("Select Application");
	final AppConfirmListener appConfirmListener = new AppConfirmListener(this, dialog);

	final AppCloseListener appCloseListener = new AppCloseListener(this, dialog);
	dialog.setSetButtonListener(appConfirmListener);
	dialog.setCancelButtonListener(appCloseListener);
	dialog.show();
    }

    /**
     * Maps an AudioManager stream constant to the stored level for that stream; any other stream
     * returns null.
     */
    public Integer getVolumeSetting(int which) {
	switch (which) {
	case AudioManager.STREAM_VOICE_CALL:
	    return settings.getVolumeCall();
	case AudioManager.STREAM_RING:
	    return settings.getVolumeRing();
	case AudioManager.STREAM_NOTIFICATION:
	    return settings.getVolumeNotification();
	case AudioManager.STREAM_MUSIC:
	    return settings.getVolumeMedia();
	default:
	    return null;
	}
    }

    /**
     * Writes only the pending field, not settings; settings change when VolumeConfirmListener
     * runs. Unknown streams are ignored.
     */
    public void setVolumeSetting(int which, int volume_setting) {
	switch (which) {
	case AudioManager.STREAM_VOICE_CALL:
	    inCallVolume = volume_setting;
	    break;
	case AudioManager.STREAM_RING:
	    ringVolume = volume_setting;
	    break;
	case AudioManager.STREAM_NOTIFICATION:
	    notificationVolume = volume_setting;
	    break;
	case AudioManager.STREAM_MUSIC:
	    mediaVolume = volume_setting;
	    break;
	default:
	    break;
	}
    }

    /**
     * Clears and refills rows from settings in a fixed order, adding a row only for each non-null
     * setting, then notifies the list once at the end. Volume rows read "level/max"; for example,
     * a ring level of 4 with a stream maximum of 7 gives "4/7".
     */
    public void rebuildRows() {
	rows.clear();
	if(settings.getRingerMode() != null) {
	    rows.add(new ActionItem("Ringer Mode", "expandable",
		    settings.getRingerMode()));
	}
	if(settings.getVolumeRing() != null) {
	    rows.add(new ActionItem("Ring Volume", "expandable",
		    settings.getVolumeRing() + "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)));
	}
	if(settings.getVolumeCall() != null) {
	    rows.add(new ActionItem("In Call Volume", "expandable", settings
		    .getVolumeCall() + "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)));
	}
	if(settings.getVolumeNotification() != null) {
	    rows.add(new ActionItem("Notification Volume", "expandable",
		    settings.getVolumeNotification() + "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)));
	}
	if(settings.getVolumeMedia() != null) {
	    rows.add(new ActionItem("Media Volume", "expandable", settings
		    .getVolumeMedia() + "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
	}
	if (settings.getBluetooth() != null) {
	    rows.add(new ActionItem("Bluetooth", "checkbox", settings
		    .getBluetooth()));
	}
	if (settings.getWifi() != null) {
	    rows.add(new ActionItem("WiFi", "checkbox", settings.getWifi()));
	}
	if(settings.getData() != null) {
	    rows.add(new ActionItem("Data", "checkbox", settings
		    .getData()));
	}
	if(settings.getAutoSync() != null) {
	    rows.add(new ActionItem("Auto Sync", "checkbox", settings
		    .getAutoSync()));
	}
	if(settings.getAirplaneMode() != null) {
	    rows.add(new ActionItem("Airplane Mode", "checkbox", settings
		    .getAirplaneMode()));
	}
	if(settings.getBrightness() != null) {
	    // The row shows "auto" as is, and otherwise the percent text from getBrightnessPercent
	    // rather than the raw 0 to 255 value.
	    String brightness = "";
	    if(settings.getBrightness().equals("auto")) {
		brightness = "auto";
	    } else {
		brightness = settings.getBrightnessPercent();
	    }
	    rows.add(new ActionItem("Brightness", "expandable", brightness));
	}
	if(settings.getTimeout() != null) {
	    rows.add(new ActionItem("Display Timeout", "expandable", settings
		    .getTimeout()));
	}
	if(settings.getAutoRotate() != null) {
	    rows.add(new ActionItem("Auto Rotate", "checkbox", settings
		    .getAutoRotate()));
	}
	if(settings.getSms() != null) {
	    rows.add(new ActionItem("Send SMS", "expandable", settings
		    .getSms().toString()));
	}
	// The Run Application row takes its text from the settings description.
	if(settings.getDescription() != null) {
	    rows.add(new ActionItem("Run Application", "expandable", settings.getDescription()));
	}
	notifyDataSetChanged();
    }
}
