/*
 * Shows a full-screen tabbed dialog where the user ticks which device actions a profile should
 * include. The constructor builds four ActionItem lists in loadActions, wraps each in an
 * InAppItemAdapter bound to the same ProfileSettings, and shows each list as a tab. It leaves the
 * buttons unwired until bindButtons or setSetListener is called. saveToProfile reads each
 * adapter's checked states and then clears or defaults the matching profile fields. Closing
 * through dismiss, which the button listeners and outside taps use, first unbinds the adapters'
 * services.
 */
package org.talratix.octo.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.HashMap;

import org.talratix.octo.R;
import org.talratix.octo.gui.action.InAppItemAdapter;
import org.talratix.octo.profile.ActionItem;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;

public class ActionChooserDialog extends android.app.Dialog {

	/**
	 * One adapter per tab, built in the constructor; notifyAdapters and releaseAdapters still skip
	 * any that is null.
	 */
	private InAppItemAdapter soundAdapter = null;
	private InAppItemAdapter wirelessAdapter = null;
	private InAppItemAdapter displayAdapter = null;
	private InAppItemAdapter phoneAdapter = null;

	/**
	 * Raw lists of ActionItem, replaced with fresh lists on each loadActions call; their order is
	 * the row order shown in each tab.
	 */
	private ArrayList soundActions;
	private ArrayList wirelessActions;
	private ArrayList displayActions;
	private ArrayList phoneActions;

	private Activity activity;
	private TabHost tabHost;
	private AudioManager am;
	private ProfileSettings profile;
	private LayoutInflater inflater;
	private TabWidget tabWidget;
	private Button setButton;
	private Button cancelButton;

	/**
	 * One static params object is handed to every tab view, giving each tab the same weight so the
	 * tabs share the strip's width evenly.
	 */
	private static ViewGroup.LayoutParams TAB_LAYOUT_PARAMS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.33f);

	/**
	 * Order matters here: the content view must be set before any findViewById, the lists must be
	 * loaded before the adapters wrap them, and tabHost.setup must run before addTab.
	 */
	public ActionChooserDialog(Activity activity, ProfileSettings profile) {
		super(activity, R.style.PandaTaskerMapDialog);
		this.activity = activity;
		this.profile = profile;
		setContentView(R.layout.scheduler_dialog_action_chooser);
		// Stretches the dialog window to match its parent in both directions instead of wrapping
		// its content.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// view
		ListView soundList = (ListView) findViewById(R.id.listView01);
		ListView wirelessList = (ListView) findViewById(R.id.listView02);
		ListView displayList = (ListView) findViewById(R.id.listView03);
		ListView phoneList = (ListView) findViewById(R.id.listView04);
		// load
		loadActions();
		// loadActions above has just filled the four lists these adapters read, and all four
		// adapters share the one profile object.
		soundAdapter =new InAppItemAdapter(activity, soundActions, profile, null);
		wirelessAdapter =new InAppItemAdapter(activity, wirelessActions, profile, "wireless_actions");
		displayAdapter =new InAppItemAdapter(activity, displayActions, profile, "display_actions");
		phoneAdapter =new InAppItemAdapter(activity, phoneActions, profile, "display_actions");
		soundList.setAdapter(soundAdapter);
		wirelessList.setAdapter(wirelessAdapter);
		displayList.setAdapter(displayAdapter);
		phoneList.setAdapter(phoneAdapter);
		// buttons
		setButton = (Button) findViewById(R.id.widget_profile_creator_set);
		cancelButton = (Button) findViewById(R.id.widget_profile_creator_cancel);
		// setup tabHost
		tabHost = (TabHost) findViewById(R.id.dialog_action_chooser_tabhost);
		// A TabHost found by id must have setup called before tabs can be added to it.
		tabHost.setup();
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// remove divider
		tabWidget.setDividerDrawable(null);
		// Create tabs
		addTab(R.id.listView01,"drawable/panda_tasker_selector_volume");
		// As with the call above, each tab shows the ListView with the given id under the named
		// icon, and tab order follows call order.
		addTab(R.id.listView02,"drawable/panda_tasker_selector_wireless");
		addTab(R.id.listView03,"drawable/panda_tasker_selector_display");
		addTab(R.id.listView04,"drawable/panda_tasker_selector_phone");
	}

	/**
	 * iconName is a "type/name" path resolved in the app package. An unknown name gives id 0, and
	 * getDrawable then throws Resources.NotFoundException.
	 */
	public void addTab(int listViewId, String iconName){
		// Inflated against tabWidget for its layout params but not attached, because TabHost
		// attaches the indicator view itself when the spec is added.
		View tabView = inflater.inflate(R.layout.scheduler_tab_item, tabWidget, false);
		tabView.setLayoutParams(TAB_LAYOUT_PARAMS);
		int drawableId = activity.getResources().getIdentifier(iconName,null,activity.getPackageName());
		Drawable drawable = activity.getResources().getDrawable(drawableId);
		ImageView tabIcon = (ImageView) tabView.findViewById(R.id.tab_image);
		tabIcon.setImageDrawable(drawable);
		TabHost.TabSpec spec = tabHost.newTabSpec("home")
				.setIndicator(tabView)
				.setContent(listViewId);
		tabHost.addTab(spec);
	}

	/**
	 * Fills the four action lists from string resources, creating new lists on every call; the
	 * order of the add calls is the order of the rows.
	 */
	public void loadActions() {

		soundActions = new ArrayList();
		soundActions.add(new ActionItem(activity.getString(R.string.da_ringer), activity.getString(R.string.da_ringer_desc)));
		soundActions.add(new ActionItem(activity.getString(R.string.da_ringer_vol), activity.getString(R.string.da_ringer_vol_desc)));
		soundActions.add(new ActionItem(activity.getString(R.string.da_call_vol), activity.getString(R.string.da_call_vol_desc)));
		soundActions.add(new ActionItem(activity.getString(R.string.da_media_vol), activity.getString(R.string.da_media_vol_desc)));
		soundActions.add(new ActionItem(activity.getString(R.string.da_not_vol), activity.getString(R.string.da_not_vol_desc)));

		wirelessActions = new ArrayList();
		wirelessActions.add(new ActionItem(activity.getString(R.string.da_bluetooth), activity.getString(R.string.da_bluetooth_desc)));
		wirelessActions.add(new ActionItem(activity.getString(R.string.da_wifi), activity.getString(R.string.da_wifi_desc)));
		wirelessActions.add(new ActionItem(activity.getString(R.string.da_data), activity.getString(R.string.da_data_desc)));
		wirelessActions.add(new ActionItem(activity.getString(R.string.da_auto_sync), activity.getString(R.string.da_auto_sync_desc)));
		// Airplane Mode is offered only below API level 17, so on level 17 and above the wireless
		// tab lists four actions.
		if (Build.VERSION.SDK_INT<17) {
			wirelessActions.add(new ActionItem(activity.getString(R.string.da_airplane_mode), activity.getString(R.string.da_airplane_mode_desc)));
		}

		displayActions = new ArrayList();
		displayActions.add(new ActionItem(activity.getString(R.string.da_brightness), activity.getString(R.string.da_brightness_desc)));
		displayActions.add(new ActionItem(activity.getString(R.string.da_timeout), activity.getString(R.string.da_timeout_desc)));
		displayActions.add(new ActionItem(activity.getString(R.string.da_auto_rotate), activity.getString(R.string.da_auto_rotate_desc)));
		
		phoneActions = new ArrayList();
		phoneActions.add(new ActionItem(activity.getString(R.string.da_sms), activity.getString(R.string.da_sms_desc)));
	}


	/**
	 * Wires Set to save and dismiss, and Cancel to dismiss. The constructor wires neither button,
	 * so this method or setSetListener must be called, and whichever runs last replaces the
	 * other's listeners.
	 */
	public void bindButtons() {
		// listeners
		setButton.setOnClickListener(new SetClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Lets the caller decide what Set does, so nothing is saved unless that listener calls
	 * saveToProfile; Cancel only dismisses.
	 */
	public void setSetListener(View.OnClickListener listener) {
		setButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(new DismissClickListener(this));
	}

	/**
	 * Each action follows one rule: unchecked clears the profile field to null, checked keeps an
	 * existing value, and checked with no value gets a default. Example: an unchecked Bluetooth
	 * becomes null, a newly checked one becomes "on", and a checked one already "off" stays "off".
	 */
	public void saveToProfile() {
		// save checked actions to profile
		HashMap<String,Boolean> states = soundAdapter.getItemStates();
		// States come back as Boolean and are unboxed here, so a key missing from the map throws
		// NullPointerException; the map must hold each title checked below.
		if(!states.get("Ringer Mode")) {
			profile.setRingerMode(null);
		}
		else {
			if (profile.getRingerMode() == null) {
				profile.setRingerMode("vibrate");
			}
		}
		if(!states.get("Ring Volume")) {
			profile.setVolumeRing(null);
		}
		else {
			if (profile.getVolumeRing() == null) {
				// The default is one step below the stream's maximum: if getStreamMaxVolume
				// returns 7, the ring volume starts at 6.
				profile.setVolumeRing(am.getStreamMaxVolume(AudioManager.STREAM_RING)-1);
			}
		}
		if(!states.get("In Call Volume")) {
			profile.setVolumeCall(null);
		}
		else {
			if (profile.getVolumeCall() == null) {
				profile.setVolumeCall(am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)-1);
			}
		}
		if(!states.get("Notification Volume")) {
			profile.setVolumeNotification(null);
		}
		else {
			if (profile.getVolumeNotification() == null) {
				profile.setVolumeNotification(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)-1);
			}
		}
		if(!states.get("Media Volume")) {
			profile.setVolumeMedia(null);
		}
		else {
			if (profile.getVolumeMedia() == null) {
				profile.setVolumeMedia(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)-1);
			}
		}
		states = wirelessAdapter.getItemStates();
		if(!states.get("Bluetooth")) {
			profile.setBluetooth(null);
		}
		else {
			if (profile.getBluetooth() == null) {
				profile.setBluetooth("on");
			}
		}
		if(!states.get("WiFi")) {
			profile.setWifi(null);
		}
		else {
			if (profile.getWifi() == null) {
				profile.setWifi("on");
			}
		}
		if(!states.get("Data")) {
			profile.setData(null);
		}
		else {
			if (profile.getData() == null) {
				profile.setData("on");
			}
		}
		if(!states.get("Auto Sync")) {
			profile.setAutoSync(null);
		}
		else {
			if (profile.getAutoSync() == null) {
				profile.setAutoSync("on");
			}
		}
		// Only this key is null-checked, because the Airplane Mode item exists only below API 17;
		// an absent or an unchecked item both clear the field.
		if(states.get("Airplane Mode") != null && states.get("Airplane Mode")) {
			if (profile.getAirplaneMode() == null) {
				profile.setAirplaneMode("on");
			}
		}
		else {
			profile.setAirplaneMode(null);
		}
		states = displayAdapter.getItemStates();
		if(!states.get("Brightness")) {
			profile.setBrightness(null);
		}
		else {
			if (profile.getBrightness() == null) {
				// Stored as raw brightness text, so ProfileSettings.toPercent turns "50" into
				// 50/255*100 = 19.6, shown as "19%".
				profile.setBrightness("50"); 
			}
		}
		if(!states.get("Display Timeout")) {
			profile.setTimeout(null);
		}
		else {
			if (profile.getTimeout() == null) {
				profile.setTimeout(activity.getString(R.string.timeou_default));
			}
		}
		if(!states.get("Auto Rotate")) {
			profile.setAutoRotate(null);
		}
		else {
			if (profile.getAutoRotate() == null) {
				profile.setAutoRotate("on");
			}
		}
		states = phoneAdapter.getItemStates();
		if(!states.get("Send SMS")) {
			profile.setSms(null);
		}
		else {
			if (profile.getSms() == null) {
				// A checked SMS action starts as an empty SmsMessage, enabled, with no number or
				// text.
				profile.setSms(new SmsMessage());
			}
		}
	}

	// close dialog if tap is outside bounds
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// close when tapping outside
		Rect dialogBounds = new Rect();
		// Dismisses when the touch lies outside the decor view's hit rectangle; either way, the
		// event is still passed to the superclass afterwards.
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void dismiss() {
		// Services are unbound before the dialog closes, and the Set, Cancel and outside-tap paths
		// all end here.
		releaseAdapters();
		super.dismiss();
	}

	/**
	 * Calls refresh on each non-null adapter, in tab order.
	 */
	public void notifyAdapters() {
		if (soundAdapter != null) {
			soundAdapter.refresh();
		}
		if (wirelessAdapter != null) {
			wirelessAdapter.refresh();
		}
		if (displayAdapter != null) {
			displayAdapter.refresh();
		}
		if (phoneAdapter != null) {
			phoneAdapter.refresh();
		}
	}

	/**
	 * Unbinds each adapter's services; it is private and called only from dismiss.
	 */
	private void releaseAdapters() {
		if (soundAdapter != null) {
			soundAdapter.unbindServices();
		}
		if (wirelessAdapter != null) {
			wirelessAdapter.unbindServices();
		}
		if (displayAdapter != null) {
			displayAdapter.unbindServices();
		}
		if (phoneAdapter != null) {
			phoneAdapter.unbindServices();
		}
	}
}
