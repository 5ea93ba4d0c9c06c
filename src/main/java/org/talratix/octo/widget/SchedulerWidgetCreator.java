/*
 * Loads the widget profile whose id arrives in the intent, shows its icon and its actions, and
 * wires buttons for saving, cancelling, renaming and adding actions. The profile is fetched once
 * in onCreate. The action list is rebuilt on every onResume, so changes made in other screens
 * appear on return. Purchase results coming back to this screen are handed to
 * AppUtils.handlePurchaseResult together with purchaseListener.
 */
package org.talratix.octo.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.gui.ActionChooserDialog;
import org.talratix.octo.gui.action.ActionListAdapter;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.utils.AppUtils;
import org.talratix.octo.utils.OctoLog;

/*
 * Activity for editing the widget profile selected by the
 * "identifier" extra.
 */

public class SchedulerWidgetCreator extends Activity {
	/**
	 * Kept so onActivityResult can pass this screen as the Activity argument.
	 */
	final Activity activity = this;
	int profileId = 1;
	ProfileSettings profile;
	private TextView noActionView;
	/**
	 * handlePurchaseResult skips the dialog refresh when this is null.
	 */
	ActionChooserDialog purchaseListener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_profile_creator);
		// Falls back to profile 1 when the extra is absent.
		this.profileId = getIntent().getIntExtra("identifier", 1);
		((Button) findViewById(R.id.widget_profile_creator_set))
				.setOnClickListener(new SaveProfileClickListener(this));
		((Button) findViewById(R.id.widget_profile_creator_cancel))
				.setOnClickListener(new CancelClickListener(this));
		// Must run before updateIcon, which reads this.profile.
		loadProfile();
		ImageButton nameButton = (ImageButton) findViewById(R.id.widget_profile_creator_name);
		updateIcon(nameButton, this.profile);
		nameButton
				.setOnClickListener(new NameButtonClickListener(this, nameButton));
		((Button) findViewById(R.id.widget_profile_creator_plus))
				.setOnClickListener(new ActionPickerClickListener(this));
		this.noActionView = ((TextView) findViewById(R.id.no_action_added));
	}

	public void onResume() {
		super.onResume();
		refreshList();
	}

	private void loadProfile() {
		DatabaseHelper database = new DatabaseHelper(this);
		// Preset so that a lookup which throws leaves an empty profile instead of null.
		this.profile = new ProfileSettings();
		try {
			this.profile = database.getWidgetProfile(this.profileId);
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Widget - Error getting profile ["
					+ this.profileId + "]", e);
		} finally {
			if (database != null)
				database.close();
		}
	}

	final void refreshList() {
		ActionListAdapter actionListAdapter = new ActionListAdapter(this,
				this.profile);
		// A fresh adapter is built from the current profile on each refresh.
		actionListAdapter.rebuildRows();
		((ListView) findViewById(R.id.widget_profile_creator_list))
				.setAdapter(actionListAdapter);
		// INVISIBLE hides the message but keeps its space in the layout. noActionView is assigned
		// at the end of onCreate, which runs before onResume.
		if (actionListAdapter.getCount() > 0)
			this.noActionView.setVisibility(View.INVISIBLE);
		else
			this.noActionView.setVisibility(View.VISIBLE);
	}

	private void updateIcon(ImageButton button, ProfileSettings profileSettings) {
		String name = profileSettings.getName();
		Integer resource = SchedulerWidgetProvider.iconResourceFor(name);
		// An unknown name keeps the image from the layout.
		if (resource != null)
			button.setImageResource(resource);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 3 is forwarded.
		if (requestCode == 3) {
			AppUtils.handlePurchaseResult(requestCode, resultCode, data,
					activity, purchaseListener);
		}
	}

}
