/*
 * Checks ProfileApplier against Robolectric's shadows of the audio, Wi-Fi, settings, sync, SMS and
 * Bluetooth services. Each test fills a ProfileSettings, applies it, and reads the effect back
 * from those same services. Bluetooth and brightness are not set directly; they go through
 * activities the applier starts. startNext therefore drains the started intents into the started
 * map and launches the requested activity by hand. captureProfile is tested as the inverse of
 * apply: it reads only the settings a profile names, and applying that capture restores them. An
 * SMS is either sent during apply or, when asked first, waits on a CustomDialogReminder.
 */
package org.talratix.octo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SmsManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talratix.octo.R;
import org.talratix.octo.gui.CustomDialogReminder;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;

@RunWith(RobolectricTestRunner.class)
public class ProfileApplierTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final ProfileApplier applier = new ProfileApplier(app);
	/**
	 * Started intents, keyed by activity class name, so an activity started earlier stays
	 * available until startNext takes it.
	 */
	private final Map<String, Intent> started = new HashMap<String, Intent>();

	@Test
	public void applyProfileReachesEachSetting() throws Exception {
		// Wi-Fi and sync start off, so the assertions prove that the profile turned them on.
		wifi.setWifiEnabled(false);
		ContentResolver.setMasterSyncAutomatically(false);
		ProfileSettings p = new ProfileSettings();
		p.setRingerMode("vibrate");
		p.setVolumeRing(2);
		p.setVolumeCall(3);
		p.setVolumeNotification(4);
		p.setVolumeMedia(5);
		p.setWifi("on");
		p.setBluetooth("on");
		// A level on the 0 to 255 scale; the window brightness is expected to be 200 / 255, about
		// 0.784.
		p.setBrightness("200");
		// This label must become 120000 ms in SCREEN_OFF_TIMEOUT.
		p.setTimeout("2 minutes");
		p.setAutoRotate("on");
		p.setAutoSync("on");
		// ask is false, so the message goes out during apply with no dialog.
		p.setSms(sms(5551234567L, "Arrived", false));
		applier.applyProfile(p);

		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(wifi.isWifiEnabled());
		assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals("5551234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Arrived", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// Bluetooth and brightness go through their activities, started as Android would start them.
		BluetoothAdapter.getDefaultAdapter().disable();
		startNext(DummyActivityBluetooth.class, "bluetooth", "on");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		Activity brightness = startNext(DummyActivityBrightness.class, "brightness", "200");
		assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// A numeric level also forces manual mode, so automatic mode cannot override it.
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(200 / 255f, brightness.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void smsAskedFirstIsSentOnlyOnSet() {
		ProfileSettings p = new ProfileSettings();
		p.setSms(sms(5551234567L, "Late", true));
		// Cancel runs first, then Set. The profile is applied once per button, and each apply
		// starts a fresh reminder.
		for (int button : new int[] { R.id.custom_dialog_button_cancel, R.id.custom_dialog_button_set }) {
			applier.applyProfile(p);
			Intent confirm = shadowOf(app).getNextStartedActivity();
			assertEquals(CustomDialogReminder.class.getName(), confirm.getComponent().getClassName());
			Activity reminder = Robolectric.buildActivity(CustomDialogReminder.class, confirm).setup().get();
			// This is still null on the Set pass, which proves the earlier Cancel sent nothing.
			assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
			reminder.findViewById(button).performClick();
			// Either button closes the reminder.
			assertTrue(reminder.isFinishing());
		}
		assertEquals("5551234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Late", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// Without a number nothing is sent or asked.
		p.setSms(sms(null, "Late", true));
		applier.applyProfile(p);
		// The loop above consumed each reminder intent, so any intent here would come from the
		// number-less apply.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void captureReadsBackOnlyWhatTheProfileChanges() throws Exception {
		// Every prior value differs from what the profile sets, so the capture must report the
		// device state, not the profile's values.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		wifi.setWifiEnabled(true);
		ContentResolver.setMasterSyncAutomatically(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		ProfileSettings p = new ProfileSettings();
		p.setRingerMode("ring");
		p.setVolumeMedia(1);
		p.setWifi("off");
		p.setAutoSync("off");
		p.setBrightness("10");
		p.setTimeout("15 seconds");
		p.setAutoRotate("on");

		// The profile only tells captureProfile which settings to read; ring volume and Bluetooth
		// are unset in it, so they come back null.
		ProfileSettings before = applier.captureProfile(p);
		assertEquals("silence", before.getRingerMode());
		assertEquals(Integer.valueOf(6), before.getVolumeMedia());
		assertNull(before.getVolumeRing());
		assertEquals("on", before.getWifi());
		assertEquals("on", before.getAutoSync());
		// Automatic brightness mode is reported as the word auto rather than as a level.
		assertEquals("auto", before.getBrightness());
		// 120000 ms is read back as "120 seconds", a wording the apply side also accepts, as the
		// restore below shows.
		assertEquals("120 seconds", before.getTimeout());
		assertEquals("off", before.getAutoRotate());
		assertNull(before.getBluetooth());

		// Applying the capture puts back what was there.
		applier.applyProfile(p);
		// The profile has changed every setting, so applying the capture is what undoes them.
		applier.applyProfile(before);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void ringerWordsAndTimeoutLabelsOfTheListsAreUnderstood() throws Exception {
		int[] words = { R.string.ring, R.string.vibrate, R.string.silence };
		// This array is parallel to words: the localized ringer word and the mode it must set. The
		// capture must return the same localized word.
		int[] modes = { AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT };
		for (int i = 0; i < words.length; i++) {
			ProfileSettings p = new ProfileSettings();
			p.setRingerMode(app.getString(words[i]));
			applier.applyProfile(p);
			assertEquals(modes[i], audio.getRingerMode());
			assertEquals(app.getString(words[i]), applier.captureProfile(p).getRingerMode());
		}

		int[] labels = { R.string.sec_fifteen, R.string.sec_thirthy, R.string.sec_fourty_five, R.string.min_one, R.string.min_two,
				R.string.min_ten, R.string.never_off, R.string.timeou_default };
		// This array is parallel to labels: never_off maps to -1, and the default label maps to
		// 30000 ms, the same as thirty seconds.
		int[] millis = { 15000, 30000, 45000, 60000, 120000, 600000, -1, 30000 };
		for (int i = 0; i < labels.length; i++) {
			ProfileSettings p = new ProfileSettings();
			p.setTimeout(app.getString(labels[i]));
			applier.applyProfile(p);
			assertEquals(app.getString(labels[i]), millis[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
			// What capture reads back is understood again.
			applier.applyProfile(applier.captureProfile(p));
			assertEquals(millis[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		}
		// A word that is no label changes nothing.
		ProfileSettings p = new ProfileSettings();
		p.setTimeout("soon");
		p.setRingerMode("loud");
		applier.applyProfile(p);
		// 30000 and SILENT are what the last passes of the loops left, from the default label and
		// the silence word.
		assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void brightnessActivityTakesAutoAndRefusesNonNumbers() throws Exception {
		// A known level is stored first, so switching to auto can be seen to leave it unchanged.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
		ProfileSettings p = new ProfileSettings();
		p.setBrightness("auto");
		applier.applyProfile(p);
		startNext(DummyActivityBrightness.class, "brightness", "auto");
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

		// A non-numeric value is refused: the mode stays automatic and the level stays at 40.
		p.setBrightness("bright");
		applier.applyProfile(p);
		startNext(DummyActivityBrightness.class, "brightness", "bright");
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	/** Takes the started activity of cls (started ones are kept by class), checks its extra and starts it. */
	private Activity startNext(Class<? extends Activity> cls, String extra, String value) {
		// Drains every started intent into started; a later intent for the same class replaces an
		// earlier one.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			started.put(i.getComponent().getClassName(), i);
		}
		// Removing the intent means each start is consumed once.
		Intent intent = started.remove(cls.getName());
		assertEquals(value, intent.getStringExtra(extra));
		// The applier starts activities from an application context, where Android requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Only onCreate runs, which is where the activity is expected to apply its extra.
		return Robolectric.buildActivity(cls, intent).create().get();
	}

	private static SmsMessage sms(Long number, String text, boolean ask) {
		SmsMessage sms = new SmsMessage();
		sms.setPhoneNumber(number);
		sms.setMessage(text);
		// ask maps to the message's enabled flag, which these tests treat as
		// confirm-before-sending.
		sms.setEnabled(ask);
		return sms;
	}
}
