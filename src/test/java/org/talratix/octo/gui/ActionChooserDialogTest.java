/*
 * Drives ActionChooserDialog as the widget creator opens it, with a StandInBillingService bound to
 * the store's BIND intent. It checks what the Set button writes into widget profile 1 and how
 * purchases unlock the paid action groups. openChooser starts SchedulerWidgetCreator for
 * identifier 1 and taps its plus button. showTab makes one of the four lists visible, because the
 * tab host here never switches. row and box find a list row by its title and the row's checkbox.
 * Purchase state is read back from DatabaseHelper.getPurchase as the strings 0 and 1. idle drains
 * the main looper after each click so posted work, such as binding and toasts, has run before the
 * asserts.
 */
package org.talratix.octo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.widget.SchedulerWidgetCreator;

/**
 * The action chooser, opened from the widget creator (widget profile 1, seeded "home": ringer ring,
 * brightness 50, Wi-Fi on, data off), with the billing stand-in bound as the store would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActionChooserDialogTest.ServiceIntentAsAndroid.class)
public class ActionChooserDialogTest {

	/**
	 * Robolectric refuses every implicit service intent; Android refuses it only from target SDK 21
	 * (the manifest targets 19, where the store's implicit BIND intent is allowed). Do as Android does.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ServiceIntentAsAndroid extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			// Below SDK 21 the check is skipped entirely, so the implicit BIND intent reaches the
			// binding registered in bindBilling. At 21 or above the inherited check runs
			// unchanged.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}

	/**
	 * The payload given to markPurchased for purchases the app must accept. The second test shows
	 * that a result carrying a different payload unlocks nothing.
	 */
	private static final String PAYLOAD = "ksampejnnjdbanscaerieutrbjfks";
	/**
	 * Bound before every test. What markPurchased records on it decides which items the app finds
	 * purchased when a chooser opens.
	 */
	private final StandInBillingService billing = new StandInBillingService();
	/**
	 * Set by each openChooser call. Later database reads and onActivityResult calls use the
	 * creator that was started most recently.
	 */
	private Activity creator;

	@Before
	public void bindBilling() {
		// Any bindService call with this action resolves to the given component and connects to
		// billing.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"), new ComponentName("com.android.vending", "x"), billing);
	}

	@Test
	public void setWritesCheckedSoundActionsWhilePaidGroupsStayLocked() {
		ActionChooserDialog chooser = openChooser();
		// tabSpecs is read from the shadow by reflection. Four tabs must exist, and the fourth
		// must show listView04, the list that showTab uses for index 3.
		List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf((TabHost) chooser.findViewById(R.id.dialog_action_chooser_tabhost)), "tabSpecs");
		assertEquals(4, tabs.size());
		assertEquals(R.id.listView04, shadowOf(tabs.get(3)).getContentViewId());

		ListView sound = showTab(chooser, 0);
		// Profile 1 already has a ringer mode, so its row starts checked. The click below unchecks
		// it, which is why the stored ringer mode is null.
		assertTrue(box(row(sound, "Ringer Mode")).isChecked());
		row(sound, "Ringer Mode").performClick();
		// Ring and media volume are ticked without any value chosen in a dialog. The stored values
		// end up one below each stream's maximum, e.g. 6 for a maximum of 7.
		row(sound, "Ring Volume").performClick();
		row(sound, "Media Volume").performClick();
		assertTrue(box(row(sound, "Ring Volume")).isChecked());

		// Wireless and display show locks; a tap asks the store, which answers unpaid.
		for (int tab = 1; tab <= 2; tab++) {
			ListView list = showTab(chooser, tab);
			View first = list.getChildAt(0);
			assertEquals(View.GONE, box(first).getVisibility());
			assertEquals(View.VISIBLE, first.findViewById(R.id.widget_profile_creator_lock).getVisibility());
			first.performClick(); // binds the store, then asks it
			idle();
			assertEquals(creator.getString(R.string.purchase_failed_to_connect), ShadowToast.getTextOfLatestToast());
			first.performClick(); // asks the bound store again
			idle();
			assertEquals(2 * tab, ShadowToast.shownToastCount());
			// After both refusals, the first row of the re-shown tab still shows its lock, so an
			// unpaid answer never unlocks.
			assertEquals(View.VISIBLE, showTab(chooser, tab).getChildAt(0).findViewById(R.id.widget_profile_creator_lock).getVisibility());
		}
		assertPurchased("0", "0");

		// Set writes the ticked sound actions into widget profile 1. The locked groups keep the
		// seeded values asserted below.
		chooser.findViewById(R.id.widget_profile_creator_set).performClick();
		idle();
		ProfileSettings stored = new DatabaseHelper(creator).getWidgetProfile(1);
		AudioManager am = (AudioManager) creator.getSystemService(Context.AUDIO_SERVICE);
		assertNull(stored.getRingerMode());
		assertEquals(Integer.valueOf(am.getStreamMaxVolume(AudioManager.STREAM_RING) - 1), stored.getVolumeRing());
		assertEquals(Integer.valueOf(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1), stored.getVolumeMedia());
		// In Call Volume was never ticked, so it stays null. Timeout stays null because the seeded
		// profile has none and its group was locked.
		assertNull(stored.getVolumeCall());
		// Locked groups keep what the profile had.
		assertEquals("on", stored.getWifi());
		assertEquals("off", stored.getData());
		assertEquals("50", stored.getBrightness());
		assertNull(stored.getTimeout());
	}

	@Test
	public void onlyMarkedPurchasesUnlockTheirGroup() throws Exception {
		// Marked before the chooser opens, so wireless_actions is already recorded as 1 when the
		// first assertion runs.
		billing.markPurchased("wireless_actions", PAYLOAD);
		ActionChooserDialog chooser = openChooser();
		// Restored through getPurchases: wireless unlocks, display stays locked.
		assertPurchased("1", "0");
		ListView wireless = showTab(chooser, 1);
		View bluetooth = row(wireless, "Bluetooth");
		assertEquals(View.VISIBLE, box(bluetooth).getVisibility());
		// Ticks Bluetooth, which the Set below stores as on.
		bluetooth.performClick();
		// Display still shows its lock because only wireless_actions was marked.
		assertEquals(View.VISIBLE, showTab(chooser, 2).getChildAt(0).findViewById(R.id.widget_profile_creator_lock).getVisibility());

		// A purchase result with a foreign payload unlocks nothing; the store's own result does.
		purchaseResult(Activity.RESULT_OK, "{\"productId\":\"display_actions\",\"developerPayload\":\"x\",\"purchaseState\":0}");
		// A cancelled result without data shows purchase_failed. Together with the foreign-payload
		// result above, display_actions stays 0.
		purchaseResult(Activity.RESULT_CANCELED, null);
		assertEquals(creator.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
		assertPurchased("1", "0");
		// markPurchased returns the purchase data string, which is fed back as
		// INAPP_PURCHASE_DATA, so this result carries the store's own record with PAYLOAD.
		purchaseResult(Activity.RESULT_OK, billing.markPurchased("display_actions", PAYLOAD));
		assertEquals(creator.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast());
		assertPurchased("1", "1");
		ListView display = showTab(chooser, 2);
		View timeout = row(display, "Display Timeout");
		assertEquals(View.VISIBLE, box(timeout).getVisibility());
		// Ticks the timeout action without opening a value dialog. The stored timeout is the app's
		// timeou_default string.
		timeout.performClick();

		chooser.findViewById(R.id.widget_profile_creator_set).performClick();
		idle();
		ProfileSettings stored = new DatabaseHelper(creator).getWidgetProfile(1);
		assertEquals("on", stored.getBluetooth());
		assertEquals(creator.getString(R.string.timeou_default), stored.getTimeout());

		// A store that no longer lists the items locks them again on the next chooser.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"), new ComponentName("com.android.vending", "x"), new StandInBillingService());
		// This rebinds to a new StandInBillingService with nothing marked, and then opens a new
		// chooser. Both records fall back to 0, so the database value follows the store on every
		// open instead of staying set once bought.
		chooser = openChooser();
		assertPurchased("0", "0");
		assertEquals(View.VISIBLE, row(showTab(chooser, 1), "Bluetooth").findViewById(R.id.widget_profile_creator_lock).getVisibility());
	}

	private ActionChooserDialog openChooser() {
		// The identifier extra 1 selects widget profile 1. setup runs the activity up to resumed.
		// The plus button then opens the chooser, which is fetched as the latest dialog once the
		// looper has drained.
		creator = Robolectric.buildActivity(SchedulerWidgetCreator.class, new Intent().putExtra("identifier", 1)).setup().get();
		creator.findViewById(R.id.widget_profile_creator_plus).performClick();
		idle();
		return (ActionChooserDialog) ShadowDialog.getLatestDialog();
	}

	/** Goes through the host's own onActivityResult, as the store's purchase screen returns. */
	private void purchaseResult(int resultCode, String purchaseData) {
		// With no purchase data the intent is null, as a cancelled purchase screen returns it.
		Intent data = purchaseData == null ? null : new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData);
		// onActivityResult is protected, so it is called by reflection with request code 3, the
		// result code and the data.
		ReflectionHelpers.callInstanceMethod(creator, "onActivityResult", ClassParameter.from(int.class, 3),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
		idle();
	}

	/**
	 * Opens a new DatabaseHelper for each check and closes it afterwards. The expected values are
	 * the strings 0 and 1.
	 */
	private void assertPurchased(String wireless, String display) {
		DatabaseHelper db = new DatabaseHelper(creator);
		assertEquals(wireless, db.getPurchase("wireless_actions"));
		assertEquals(display, db.getPurchase("display_actions"));
		db.close();
	}

	/** Robolectric's TabHost records tabs but switches none: show the tab's list as Android's would. */
	private static ListView showTab(ActionChooserDialog chooser, int tab) {
		// The array index is the tab number: 0 sound, 1 wireless, 2 display, 3 the fourth list.
		int[] lists = { R.id.listView01, R.id.listView02, R.id.listView03, R.id.listView04 };
		for (int i = 0; i < lists.length; i++) {
			chooser.findViewById(lists[i]).setVisibility(i == tab ? View.VISIBLE : View.GONE);
		}
		// Idling after the visibility change lets pending layout run, so callers find the list's
		// rows as children.
		idle();
		return (ListView) chooser.findViewById(lists[tab]);
	}

	private static View row(ListView list, String title) {
		// Only rows currently laid out as children are searched, not the adapter's whole list. A
		// missing title fails the test with its name.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.widget_profile_creator_title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static CheckBox box(View row) {
		return (CheckBox) row.findViewById(R.id.widget_profile_creator_add_checkbox);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
