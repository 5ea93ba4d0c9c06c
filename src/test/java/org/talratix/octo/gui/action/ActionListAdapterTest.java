/*
 * Edits a widget profile's actions through ActionListAdapter rows inside SchedulerWidgetCreator,
 * then checks what DatabaseHelper stores for widget profile 2 after the creator's Set. open seeds
 * profile 2 with the given settings under the name work and starts the creator on it. row finds a
 * row by the adapter's title and scrolls it into view, and click taps it. pickRadio and setBar
 * drive the list and seek-bar dialogs a click opens, each closing with the dialog's Set. desc
 * reads a row's description, or on and off from its checkbox. A separate test builds the app
 * dialog directly and checks the icon each app row shows.
 */
package org.talratix.octo.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;
import org.talratix.octo.widget.SchedulerWidgetCreator;

/**
 * Editing a profile's actions from its action list, hosted by the widget creator (widget profile 2),
 * whose Set stores what the list edited.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionListAdapterTest {

	private Activity creator;
	/**
	 * The stream maxima the volume descriptions end with come from this audio service.
	 */
	private final AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

	@Test
	public void eachActionIsEditedFromItsRow() {
		// Every starting value differs from the value set below, so each stored field shows the
		// edit rather than the seed: for example, ring volume goes from 1 to 2 and brightness from
		// 100 to 128.
		ProfileSettings profile = new ProfileSettings();
		profile.setRingerMode("ring");
		profile.setVolumeRing(1);
		profile.setVolumeCall(1);
		profile.setVolumeNotification(1);
		profile.setVolumeMedia(1);
		profile.setBrightness("100");
		profile.setTimeout("15 seconds");
		profile.setSms(new SmsMessage());
		profile.setWifi("on");
		profile.setBluetooth("off");
		open(profile);

		pickRadio("Ringer Mode", "silence");
		String[] volumes = { "Ring Volume", "In Call Volume", "Notification Volume", "Media Volume" };
		for (int i = 0; i < volumes.length; i++) {
			// Volumes get 2, 3, 4 and 5 in list order, so a swap between streams shows in the
			// stored values.
			setBar(volumes[i], i + 2);
		}
		// The row shows a percentage, 50% here, while the stored brightness is the raw bar
		// position, 128.
		setBar("Brightness", 128);
		assertEquals("50%", desc("Brightness"));
		pickRadio("Display Timeout", "2 minutes");

		click("Send SMS");
		Dialog sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.custom_dialog_phone_number)).setText("12345");
		sms.findViewById(R.id.custom_dialog_button_set).performClick();
		// Ten digits is the minimum, so 12345 is refused with a toast and the dialog stays open
		// for a second try.
		assertEquals("Phone number must be at least 10 digits long.", ShadowToast.getTextOfLatestToast());
		assertTrue(sms.isShowing());
		((EditText) sms.findViewById(R.id.custom_dialog_phone_number)).setText("5551234567");
		((EditText) sms.findViewById(R.id.custom_dialog_text_message)).setText("On my way");
		((CheckBox) sms.findViewById(R.id.custom_dialog_text_ask)).setChecked(false);
		sms.findViewById(R.id.custom_dialog_button_set).performClick();
		idle();
		assertEquals("5551234567: On my way", desc("Send SMS"));

		row("WiFi").performClick(); // the row forwards to its box
		idle();
		// Bluetooth is toggled on its checkbox directly rather than through the row. Both paths
		// flip the stored value.
		row("Bluetooth").findViewById(R.id.widget_profile_creator_checkbox).performClick();
		idle();
		assertEquals("off", desc("WiFi"));

		// Set on the creator writes the edited profile, which DatabaseHelper then reads back as
		// identifier 2.
		creator.findViewById(R.id.widget_profile_creator_set).performClick();
		ProfileSettings stored = new DatabaseHelper(creator).getWidgetProfile(2);
		assertEquals("silence", stored.getRingerMode());
		assertEquals(Integer.valueOf(2), stored.getVolumeRing());
		assertEquals(Integer.valueOf(3), stored.getVolumeCall());
		assertEquals(Integer.valueOf(4), stored.getVolumeNotification());
		assertEquals(Integer.valueOf(5), stored.getVolumeMedia());
		assertEquals("128", stored.getBrightness());
		assertEquals("2 minutes", stored.getTimeout());
		assertEquals(Long.valueOf(5551234567L), stored.getSms().getPhoneNumber());
		assertEquals("On my way", stored.getSms().getMessage());
		assertFalse(stored.getSms().isEnabled());
		assertEquals("off", stored.getWifi());
		assertEquals("on", stored.getBluetooth());
	}

	@Test
	public void dialogsStartFromTheStoredValue() {
		ProfileSettings profile = new ProfileSettings();
		profile.setVolumeRing(0);
		profile.setVolumeMedia(3);
		profile.setBrightness("auto");
		profile.setTimeout("1 minute");
		open(profile);

		// Set without moving the bar keeps the stored volume, also 0, whose bar never reports a change.
		setBar("Media Volume", 9);
		click("Ring Volume");
		SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_seekbar);
		// The dialog opens at the stored 0, not at some default position.
		assertEquals(0, bar.getProgress());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_set).performClick();
		idle();
		// The description is the value over the stream's maximum, e.g. 0/7 for a maximum of 7.
		assertEquals("0/" + am.getStreamMaxVolume(AudioManager.STREAM_RING), desc("Ring Volume"));
		// Cancel keeps the value.
		click("Media Volume");
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_seekbar)).setProgress(1);
		// The bar was moved to 1, but Cancel discards it, so the 9 set just before stays.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_cancel).performClick();
		idle();
		assertEquals("9/" + am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), desc("Media Volume"));

		// "auto" opens checked with the bar off; unchecking takes the bar's position.
		assertEquals("auto", desc("Brightness"));
		click("Brightness");
		Dialog brightness = ShadowDialog.getLatestDialog();
		CheckBox auto = (CheckBox) brightness.findViewById(R.id.custom_dialog_checkbox);
		assertTrue(auto.isChecked());
		assertFalse(brightness.findViewById(R.id.custom_dialog_seekbar).isEnabled());
		// Unticking auto with the bar untouched takes the bar's position, 127 here. It shows as
		// 49% and is stored as the string 127.
		auto.performClick();
		brightness.findViewById(R.id.custom_dialog_button_set).performClick();
		idle();
		assertEquals("49%", desc("Brightness"));

		// The timeout list opens on the stored label; Set keeps it.
		click("Display Timeout");
		// Set pressed without any pick returns the label the list opened on.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_set).performClick();
		idle();
		assertEquals("1 minute", desc("Display Timeout"));

		creator.findViewById(R.id.widget_profile_creator_set).performClick();
		ProfileSettings stored = new DatabaseHelper(creator).getWidgetProfile(2);
		assertEquals(Integer.valueOf(0), stored.getVolumeRing());
		assertEquals(Integer.valueOf(9), stored.getVolumeMedia());
		assertEquals("127", stored.getBrightness());
		assertEquals("1 minute", stored.getTimeout());
	}

	// Each installed app shows the icon of its own package, whose ids overlap this app's.
	@Test
	public void appDialogShowsEachAppsOwnIcon() {
		PackageInfo clock = new PackageInfo();
		clock.packageName = "com.example.clock";
		clock.applicationInfo = new ApplicationInfo();
		clock.applicationInfo.packageName = clock.packageName;
		// The icon resource id is this app's bar_notif_icon, so only a lookup through the package
		// manager for the clock package yields the ColorDrawable registered below.
		clock.applicationInfo.icon = R.drawable.bar_notif_icon;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(clock);
		ColorDrawable icon = new ColorDrawable(0xffcc0000);
		pm.setUnbadgedApplicationIcon(clock.packageName, icon);

		// Built on a bare activity with an empty profile; the dialog this opens holds the app list
		// read below.
		new ActionListAdapter(Robolectric.buildActivity(Activity.class).setup().get(), new ProfileSettings()).showAppDialog(0);
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.app_list);
		AppListAdapter adapter = (AppListAdapter) apps.getAdapter();
		int i = 0;
		// Stops at the clock package's index among the listed apps.
		while (!clock.packageName.equals(adapter.getApp(i).packageName)) {
			i++;
		}
		// assertSame requires the very drawable registered for the package, not merely an equal
		// one.
		assertSame(icon, ((ImageView) adapter.getView(i, null, apps).findViewById(R.id.app_icon)).getDrawable());
	}

	private void open(ProfileSettings profile) {
		profile.setName("work");
		// The profile is stored before the creator starts, so the creator loads these settings for
		// identifier 2.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).updateWidgetProfile(2, profile);
		creator = Robolectric.buildActivity(SchedulerWidgetCreator.class, new Intent().putExtra("identifier", 2)).setup().get();
		idle();
	}

	private void pickRadio(String title, String choice) {
		click(title);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.custom_dialog_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (choice.equals(((TextView) row.findViewById(R.id.custom_dialog_row_text)).getText().toString())) {
				// Every row whose text matches is clicked through its inner row view. Set then
				// closes the dialog, and the row description must show the choice.
				row.findViewById(R.id.custom_dialog_row).performClick();
			}
		}
		dialog.findViewById(R.id.custom_dialog_button_set).performClick();
		idle();
		assertEquals(choice, desc(title));
	}

	/** Moves the dialog's bar as a drag would, then Set. */
	private void setBar(String title, int progress) {
		click(title);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.custom_dialog_seekbar)).setProgress(progress);
		dialog.findViewById(R.id.custom_dialog_button_set).performClick();
		idle();
	}

	private void click(String title) {
		row(title).performClick();
		idle();
	}

	private String desc(String title) {
		View row = row(title);
		TextView desc = (TextView) row.findViewById(R.id.widget_profile_creator_desc);
		// Rows with a description view report its text. Toggle rows have none, so their checkbox
		// state is reported as on or off.
		return desc != null ? desc.getText().toString() : ((CheckBox) row.findViewById(R.id.widget_profile_creator_checkbox)).isChecked() ? "on" : "off";
	}

	private View row(String title) {
		ListView list = (ListView) creator.findViewById(R.id.widget_profile_creator_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(((ActionListAdapter) list.getAdapter()).getRow(i).getTitle())) {
				// After idling, the row's child index is its adapter position minus the first
				// visible position: position 9 with first visible 4 is child 5.
				list.setSelection(i); // scrolled into view
				idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
