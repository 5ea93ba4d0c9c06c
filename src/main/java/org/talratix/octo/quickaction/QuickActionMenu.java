/*
 * Drop-down popup tied to one widget slot that lets the user swap the profile shown there. onInit
 * inflates twelve image buttons: the first four get listeners with fixed names, and the other
 * eight share one listener that asks profileNameFor for a name by view id. Every button ends in
 * applyProfile. applyProfile shows the chosen icon on the anchor, closes the popup, updates the
 * caller's ProfileSettings, saves the name for the slot and rebinds every widget instance.
 */
package org.talratix.octo.quickaction;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.widget.SchedulerWidgetProvider;

public class QuickActionMenu extends DropDownPopup {

	/**
	 * Widget position whose stored name applyProfile overwrites.
	 */
	private int slot = 0;
	private ProfileSettings profileSelection;
	/**
	 * Used for the widget refresh. The database helper and the inflater use the anchor's context
	 * instead.
	 */
	private Context context;

	public QuickActionMenu(View anchor, int slot, Context context, ProfileSettings profileSelection) {
		super(anchor);
		this.slot = slot;
		this.context = context;
		this.profileSelection = profileSelection;
	}

	@Override
	public void onInit() {
		final LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's params are not resolved against one.
		// setContentView at the end hands the tree to the popup.
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.widget_quick_action, null);
		ImageButton btnHome = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_1);
		btnHome.setOnClickListener(new HomeProfileClickListener(this, btnHome));

		ImageButton btnWork = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_2);
		btnWork.setOnClickListener(new WorkProfileClickListener(this, btnWork));

		ImageButton btnNight = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_3);
		btnNight.setOnClickListener(new NightProfileClickListener(this, btnNight));

		ImageButton btnMeeting = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_4);
		btnMeeting.setOnClickListener(new MeetingProfileClickListener(this, btnMeeting));

		ImageButton btnProfile1 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_5);
		ImageButton btnProfile2 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_6);
		ImageButton btnProfile3 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_7);
		ImageButton btnProfile4 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_8);
		ImageButton btnProfile5 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_9);
		ImageButton btnProfile6 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_10);
		ImageButton btnProfile7 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_11);
		ImageButton btnProfile8 = (ImageButton) root.findViewById(R.id.widget_quickaction_profile_pic_12);

		// One listener serves all eight buttons and tells them apart by view id.
		ProfileClickListener click = new ProfileClickListener(this);
		btnProfile1.setOnClickListener(click);
		btnProfile2.setOnClickListener(click);
		btnProfile3.setOnClickListener(click);
		btnProfile4.setOnClickListener(click);
		btnProfile5.setOnClickListener(click);
		btnProfile6.setOnClickListener(click);
		btnProfile7.setOnClickListener(click);
		btnProfile8.setOnClickListener(click);

		setContentView(root);
	}

	/**
	 * Maps the eight shared-listener ids to names; for example, pic_7 gives "wireless". Any other
	 * id falls back to "home".
	 */
	final String profileNameFor(View view) {
		switch (view.getId()) {
		case R.id.widget_quickaction_profile_pic_5:
			return "bat";

		case R.id.widget_quickaction_profile_pic_6:
			return "sound";

		case R.id.widget_quickaction_profile_pic_7:
			return "wireless";

		case R.id.widget_quickaction_profile_pic_8:
			return "display";

		case R.id.widget_quickaction_profile_pic_9:
			return "one";

		case R.id.widget_quickaction_profile_pic_10:
			return "two";

		case R.id.widget_quickaction_profile_pic_11:
			return "three";

		case R.id.widget_quickaction_profile_pic_12:
			return "four";

		default:
			return "home";
		}
	}

	/**
	 * The name is set in memory and saved for this slot before updateWidget, which binds from
	 * the WIDGET table and so shows the new name.
	 */
	void applyProfile(Drawable drawable, String profileName) {
		((ImageButton) anchor).setImageDrawable(drawable);
		// The anchor must be an ImageButton for the cast above. The popup closes before the name
		// is stored.
		this.dismiss();
		
		// Changes the caller's ProfileSettings object, so every holder of that reference sees the
		// new name.
		profileSelection.setName(profileName);
		
		// Opened on the anchor's context for this one write and closed straight after.
		DatabaseHelper dbHelper = new DatabaseHelper(anchor.getContext());
		dbHelper.updateWidgetName(null, slot, profileName);
		dbHelper.close();
		
		updateWidget();
	}
	
	private void updateWidget() {
		// getAppWidgetIds yields every placed instance of SchedulerWidgetProvider.
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		final ComponentName widget = new ComponentName(context, SchedulerWidgetProvider.class);

		// Each instance of the provider is bound whole again, as onUpdate binds it: the four
		// icons from the WIDGET table and the five click intents.
		new SchedulerWidgetProvider().onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(widget));
	}
}
