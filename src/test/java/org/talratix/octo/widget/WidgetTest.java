/*
 * Hosts the scheduler widget through Robolectric's shadow app widget manager and drives it, its
 * viewer and its creator screens by clicks. All three read the four widget slots from
 * DatabaseHelper, which starts with seeded home, work, meeting and sound profiles. A slot click
 * applies its profile through the real audio and Wi-Fi services, and the modify button opens
 * SchedulerWidgetViewer. Edits from the creator or the icon quick-action menu are stored and reach
 * the hosted widget, which the second test confirms by rebuilding the view from the provider.
 * assertIcon compares drawables by the resource they were created from, not by pixels.
 */
package org.talratix.octo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ProfileSettings;

/**
 * The home-screen widget hosted through Android's app widget manager, and its viewer and creator screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void widgetShowsSlotsAppliesProfilesAndOpensViewer() {
		// Each test hosts its own widget, and the provider binds the seeded slots, so the icons
		// follow the seeded names.
		View widget = hostWidget();
		assertIcon(R.drawable.panda_tasker_widget_home, widget, R.id.widget_button_profile_one);
		assertIcon(R.drawable.panda_tasker_widget_work, widget, R.id.widget_button_profile_two);
		// Slot three is named meeting, which maps to the star icon.
		assertIcon(R.drawable.panda_tasker_widget_star, widget, R.id.widget_button_profile_three);
		assertIcon(R.drawable.panda_tasker_widget_sound, widget, R.id.widget_button_profile_four);

		widget.findViewById(R.id.widget_button_profile_modify).performClick();
		// Lets the click's work run before the started activity is read.
		ShadowLooper.idleMainLooper();
		assertEquals(SchedulerWidgetViewer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched off first, so the sound slot must leave it off and the home slot must
		// turn it on.
		wifi.setWifiEnabled(false);
		widget.findViewById(R.id.widget_button_profile_four).performClick(); // sound: silence
		ShadowLooper.idleMainLooper();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(!wifi.isWifiEnabled());
		widget.findViewById(R.id.widget_button_profile_one).performClick(); // home: ring, Wi-Fi on
		ShadowLooper.idleMainLooper();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void viewerListsProfilesAndCreatorEditsSlot() {
		View widget = hostWidget();
		ActivityController<SchedulerWidgetViewer> viewer = Robolectric.buildActivity(SchedulerWidgetViewer.class).setup();
		SchedulerWidgetViewer screen = viewer.get();
		ListAdapter home = ((ListView) screen.findViewById(R.id.widget_profile_list_1)).getAdapter();
		// The home slot's seeded profile has four actions, each shown as its display label plus
		// the value.
		assertEquals(4, home.getCount());
		assertTrue(rows(home).contains(screen.getString(R.string.action_display_ring_mode) + " ring"));
		assertTrue(rows(home).contains(screen.getString(R.string.action_display_wifi) + " on"));
		assertEquals(0, ((ListView) screen.findViewById(R.id.widget_profile_list_2)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_action_added_2).getVisibility());
		// An empty slot shows its no-action label, while a slot with actions hides it as
		// INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_action_added_4).getVisibility());

		// slot 2 (work, no actions) opens the creator
		screen.findViewById(R.id.widget_profile_button_2_layout).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		// The slot number reaches the creator as the identifier extra; 0 is the fallback if it
		// were missing.
		assertEquals(2, open.getIntExtra("identifier", 0));
		SchedulerWidgetCreator creator = Robolectric.buildActivity(SchedulerWidgetCreator.class, open).setup().get();
		assertEquals(View.VISIBLE, creator.findViewById(R.id.no_action_added).getVisibility());

		// actions through the chooser: tick Ringer Mode on the sound tab, Set
		creator.findViewById(R.id.widget_profile_creator_plus).performClick();
		ShadowLooper.idleMainLooper();
		android.app.Dialog chooser = ShadowDialog.getLatestDialog();
		ListView sound = (ListView) chooser.findViewById(R.id.listView01);
		sound.getChildAt(0).findViewById(R.id.widget_profile_creator).performClick();
		// Ticking a row and pressing Set adds that action to the creator's list and hides the
		// no-action label.
		chooser.findViewById(R.id.widget_profile_creator_set).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ListView) creator.findViewById(R.id.widget_profile_creator_list)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, creator.findViewById(R.id.no_action_added).getVisibility());

		// icon and name through the quick-action menu: the moon ("night")
		ImageView nameButton = (ImageView) creator.findViewById(R.id.widget_profile_creator_name);
		nameButton.performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.widget_quickaction_profile_pic_3).performClick();
		// The hosted widget shows the moon right after the pick, before the creator's Set is
		// pressed.
		assertIcon(R.drawable.panda_tasker_widget_moon, widget, R.id.widget_button_profile_two);

		// Set stores the slot; the name comes back as night and the ticked Ringer Mode as vibrate.
		creator.findViewById(R.id.widget_profile_creator_set).performClick();
		assertTrue(creator.isFinishing());
		ProfileSettings stored = new DatabaseHelper(app).getWidgetProfile(2);
		assertEquals("night", stored.getName());
		assertEquals("vibrate", stored.getRingerMode());

		// back on the viewer, slot 2 shows its new action and icon
		viewer.pause().stop().restart().start().resume();
		ListAdapter work = ((ListView) screen.findViewById(R.id.widget_profile_list_2)).getAdapter();
		assertEquals(screen.getString(R.string.action_display_ring_mode) + " vibrate", work.getItem(0));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_action_added_2).getVisibility());
		assertIcon(R.drawable.panda_tasker_widget_moon, screen.getWindow().getDecorView(), R.id.widget_profile_button_2);

		// a pick in the viewer too (slot 3: bat); the host then draws the widget anew from what it stored
		screen.findViewById(R.id.widget_profile_button_3).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.widget_quickaction_profile_pic_5).performClick();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		ShadowAppWidgetManager host = shadowOf(manager);
		int id = manager.getAppWidgetIds(new ComponentName(app, SchedulerWidgetProvider.class))[0];
		// Rebuilding the view from the provider proves the icons come from stored data and not
		// only from views changed earlier.
		host.reconstructWidgetViewAsIfPhoneWasRotated(id);
		widget = host.getViewFor(id);
		assertIcon(R.drawable.panda_tasker_widget_moon, widget, R.id.widget_button_profile_two);
		assertIcon(R.drawable.panda_tasker_widget_bat, widget, R.id.widget_button_profile_three);
		// The rebuilt slot two applies the vibrate profile the creator stored.
		widget.findViewById(R.id.widget_button_profile_two).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		widget.findViewById(R.id.widget_button_profile_modify).performClick();
		assertEquals(SchedulerWidgetViewer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seededRowsAndIconsByName() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Rows come back in slot order, while getWidgetProfile numbers the slots from 1.
		ArrayList profiles = db.getWidgetProfiles();
		assertEquals(4, profiles.size());
		String[] names = { "home", "work", "meeting", "sound" };
		for (int i = 0; i < 4; i++) {
			ProfileSettings p = (ProfileSettings) profiles.get(i);
			assertEquals(names[i], p.getName());
			assertEquals(names[i], db.getWidgetProfile(i + 1).getName());
		}
		ProfileSettings home = (ProfileSettings) profiles.get(0);
		assertEquals("ring", home.getRingerMode());
		assertEquals("50", home.getBrightness());
		assertEquals("on", home.getWifi());
		assertEquals("off", home.getData());
		assertNull(((ProfileSettings) profiles.get(1)).getRingerMode());
		assertEquals("silence", ((ProfileSettings) profiles.get(3)).getRingerMode());

		// a rewrite replaces the slot's actions rather than adding to them
		home.setRingerMode(null);
		home.setWifi("off");
		// The rewrite drops the ringer mode and switches Wi-Fi off; the name must survive because
		// it was not changed.
		db.updateWidgetProfile(1, home);
		ProfileSettings rewritten = db.getWidgetProfile(1);
		assertNull(rewritten.getRingerMode());
		assertEquals("off", rewritten.getWifi());
		assertEquals("home", rewritten.getName());

		// Each quick-action name is paired with the icon it must map to: night gives the moon and
		// meeting gives the star. Any other name gives null.
		String[] quick = { "home", "work", "night", "meeting", "bat", "sound", "wireless", "display", "one", "two", "three", "four" };
		int[] icons = { R.drawable.panda_tasker_widget_home, R.drawable.panda_tasker_widget_work, R.drawable.panda_tasker_widget_moon,
				R.drawable.panda_tasker_widget_star, R.drawable.panda_tasker_widget_bat, R.drawable.panda_tasker_widget_sound,
				R.drawable.panda_tasker_widget_wireless, R.drawable.panda_tasker_widget_display, R.drawable.panda_tasker_widget_one,
				R.drawable.panda_tasker_widget_two, R.drawable.panda_tasker_widget_three, R.drawable.panda_tasker_widget_four };
		for (int i = 0; i < quick.length; i++) {
			assertEquals(quick[i], Integer.valueOf(icons[i]), SchedulerWidgetProvider.iconResourceFor(quick[i]));
		}
		assertNull(SchedulerWidgetProvider.iconResourceFor("other"));

		// an unknown name falls back to the slot's numbered icon
		ArrayList<ProfileSettings> unnamed = new ArrayList<ProfileSettings>();
		for (int i = 0; i < 4; i++) {
			unnamed.add(new ProfileSettings());
			unnamed.get(i).setName("other");
		}
		RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.widget_scheduler);
		// Binding straight into RemoteViews and inflating them shows the fallback without a hosted
		// widget.
		SchedulerWidgetProvider.bindProfiles(views, unnamed);
		View bound = views.apply(app, null);
		// With no known name, slot one falls back to icon one and slot four to icon four.
		assertIcon(R.drawable.panda_tasker_widget_one, bound, R.id.widget_button_profile_one);
		assertIcon(R.drawable.panda_tasker_widget_four, bound, R.id.widget_button_profile_four);

		// and the viewer and creator keep the icon from their layouts
		db.updateWidgetName(null, 3, "other");
		View viewer = Robolectric.buildActivity(SchedulerWidgetViewer.class).setup().get().getWindow().getDecorView();
		assertIcon(R.drawable.panda_tasker_widget_three, viewer, R.id.widget_profile_button_3);
		Intent open = new Intent(app, SchedulerWidgetCreator.class).putExtra("identifier", 3);
		View creator = Robolectric.buildActivity(SchedulerWidgetCreator.class, open).setup().get().getWindow().getDecorView();
		// Slot 3's creator keeps the home icon that its layout carries, even though the slot's
		// name has no icon.
		assertIcon(R.drawable.panda_tasker_widget_home, creator, R.id.widget_profile_creator_name);
	}

	private View hostWidget() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget returns the new widget id, and getViewFor gives the view the host shows for
		// that id.
		return host.getViewFor(host.createWidget(SchedulerWidgetProvider.class, R.layout.widget_scheduler));
	}

	private static void assertIcon(int drawable, View root, int id) {
		ImageView view = (ImageView) root.findViewById(id);
		// getCreatedFromResId tells which resource a drawable was loaded from, so the check does
		// not depend on the bitmap's contents.
		assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	private static ArrayList<Object> rows(ListAdapter adapter) {
		// Copies every adapter row in order, so a test can search them with contains.
		ArrayList<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}
}
