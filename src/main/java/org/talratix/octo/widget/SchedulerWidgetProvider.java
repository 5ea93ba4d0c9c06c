/*
 * Drives the four-button home screen widget. onUpdate reads the widget profiles from the database
 * and draws each button's icon through bindProfiles. It makes each button broadcast its own action
 * back to this provider, and adds a modify button that opens SchedulerWidgetViewer. onReceive maps
 * those actions to profile ids 1 to 4, loads that profile and hands it to ProfileApplier.
 * iconResourceFor turns a profile name into a drawable and is also used by SchedulerWidgetCreator,
 * so the widget and the editor show the same icon for a name.
 */
package org.talratix.octo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.utils.ProfileApplier;

public class SchedulerWidgetProvider extends AppWidgetProvider {

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Every widget instance gets the same views; the database is opened and closed again for
		// each id.
		for (int appWidgetId : appWidgetIds) {
			PendingIntent viewerIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, SchedulerWidgetViewer.class), 0);
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_scheduler);
			views.setOnClickPendingIntent(R.id.widget_button_profile_modify,
					viewerIntent);
			DatabaseHelper database = new DatabaseHelper(context);
			ArrayList<ProfileSettings> profiles = database.getWidgetProfiles();
			database.close();
			// bindProfiles needs at least four entries from getWidgetProfiles.
			bindProfiles(views, profiles);

			Intent intent = new Intent(context, SchedulerWidgetProvider.class);
			intent.setAction("profileOne");
			// All four broadcasts use request code 0. They remain separate PendingIntents because
			// their actions differ, and the action counts when intents are compared.
			PendingIntent profileOnePendingIntent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_button_profile_one,
					profileOnePendingIntent);
			intent = new Intent(context, SchedulerWidgetProvider.class);
			intent.setAction("profileTwo");
			PendingIntent profileTwoPendingIntent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_button_profile_two,
					profileTwoPendingIntent);
			intent = new Intent(context, SchedulerWidgetProvider.class);
			intent.setAction("profileThree");
			PendingIntent profileThreePendingIntent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_button_profile_three,
					profileThreePendingIntent);
			intent = new Intent(context, SchedulerWidgetProvider.class);
			intent.setAction("profileFour");
			PendingIntent profileFourPendingIntent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_button_profile_four,
					profileFourPendingIntent);
			// Nothing shows on the widget until the finished RemoteViews are pushed here.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	public void onReceive(Context context, Intent intent) {
		// The base class turns the system's widget broadcasts into onUpdate calls; the four button
		// actions are handled below.
		super.onReceive(context, intent);
		String action = intent.getAction();
		int profileId = 0;
		if (action.equals("profileOne")) {
			profileId = 1;
		} else if (action.equals("profileTwo")) {
			profileId = 2;
		} else if (action.equals("profileThree")) {
			profileId = 3;
		} else if (action.equals("profileFour")) {
			profileId = 4;
		}
		// Any other action leaves profileId at 0 and applies nothing.
		if (profileId != 0) {
			DatabaseHelper database = new DatabaseHelper(context);
			ProfileSettings profileSettings = database
					.getWidgetProfile(profileId);
			new ProfileApplier(context).applyProfile(profileSettings);
		}
	}

	public static void bindProfiles(RemoteViews views,
			ArrayList<ProfileSettings> profileSettingsList) {
		// Entries 0 to 3 map to buttons one to four, and each slot falls back to its own numbered
		// icon. So a slot-two profile named "work" shows the work icon, while one named "custom"
		// shows the "two" icon. A null name throws, since iconResourceFor calls equals on it.
		ProfileSettings profileSettings = profileSettingsList.get(0);
		String iconName = profileSettings.getName();
		Integer iconId = iconResourceFor(iconName);

		views.setImageViewResource(
				R.id.widget_button_profile_one,
				iconId != null ? iconId.intValue()
						: R.drawable.panda_tasker_widget_one);
		views.setViewVisibility(R.id.widget_button_profile_one, View.VISIBLE);
		profileSettings = profileSettingsList.get(1);
		iconName = profileSettings.getName();
		iconId = iconResourceFor(iconName);

		views.setImageViewResource(
				R.id.widget_button_profile_two,
				iconId != null ? iconId.intValue()
						: R.drawable.panda_tasker_widget_two);
		views.setViewVisibility(R.id.widget_button_profile_two, View.VISIBLE);
		profileSettings = profileSettingsList.get(2);
		iconName = profileSettings.getName();
		iconId = iconResourceFor(iconName);

		views.setImageViewResource(
				R.id.widget_button_profile_three,
				iconId != null ? iconId.intValue()
										: R.drawable.panda_tasker_widget_three);
		views.setViewVisibility(R.id.widget_button_profile_three,
				View.VISIBLE);
		profileSettings = profileSettingsList.get(3);
		iconName = profileSettings.getName();
		iconId = iconResourceFor(iconName);

		views.setImageViewResource(
				R.id.widget_button_profile_four,
				iconId != null ? iconId.intValue()
										: R.drawable.panda_tasker_widget_four);
		views.setViewVisibility(R.id.widget_button_profile_four,
				View.VISIBLE);
	}

	public static void bindProfileSlot(RemoteViews views,
			ProfileSettings profileSettings, int id) {
		String iconName = profileSettings.getName();
		Integer iconId = iconResourceFor(iconName);
		// An id outside 1 to 4 gives null, and the icon goes to button one. Unlike bindProfiles,
		// an unknown name here falls back to the home icon, and visibility is left unchanged.
		Integer buttonId = slotViewId(id);

		views.setImageViewResource(
				buttonId != null ? buttonId
						: R.id.widget_button_profile_one, iconId != null ? iconId
						.intValue()
										: R.drawable.panda_tasker_widget_home);
	}

	public static Integer iconResourceFor(String iconName) {
		// Matching is exact and case-sensitive; returning null for an unknown name lets each
		// caller pick its own fallback.
		if (iconName.equals("home")) {
			return R.drawable.panda_tasker_widget_home;
		
		}if (iconName.equals("work")) {
			return R.drawable.panda_tasker_widget_work;
		
		} else if (iconName.equals("night")) {
			return R.drawable.panda_tasker_widget_moon;
	
		} else if (iconName.equals("meeting")) {
			return R.drawable.panda_tasker_widget_star;
	
		} else if (iconName.equals("bat")) {
			return R.drawable.panda_tasker_widget_bat;
	
		} else if (iconName.equals("sound")) {
			return R.drawable.panda_tasker_widget_sound;
	
		} else if (iconName.equals("wireless")) {
			return R.drawable.panda_tasker_widget_wireless;
	
		} else if (iconName.equals("display")) {
			return R.drawable.panda_tasker_widget_display;
	
		} else if (iconName.equals("one")) {
			return R.drawable.panda_tasker_widget_one;
	
		} else if (iconName.equals("two")) {
			return R.drawable.panda_tasker_widget_two;
	
		} else if (iconName.equals("three")) {
			return R.drawable.panda_tasker_widget_three;
	
		} else if (iconName.equals("four")) {
			return R.drawable.panda_tasker_widget_four;
	
		} else {
			return null;
		}
	}
	private static Integer slotViewId(int id) {
		// Integer rather than int, so that null can mark an id outside 1 to 4.
		Integer buttonId;
		switch (id) {
		case 1:
			buttonId = R.id.widget_button_profile_one;
			break;
		case 2:
			buttonId = R.id.widget_button_profile_two;
			break;
		case 3:
			buttonId = R.id.widget_button_profile_three;
			break;
		case 4:
			buttonId = R.id.widget_button_profile_four;
			break;
		default:
			buttonId = null;
		}
		return buttonId;
	}
}
