/*
 * Full-screen dialog for editing a geofence profile: its name, its list of actions, and its
 * restore and trigger options. The constructor builds the views, copies the name into the profile
 * on every keystroke, and fills the action list from an ActionListAdapter over the profile. It
 * sets the checkbox and radio buttons from the profile's restore, pending and active flags. What
 * the set, delete, radius, restore and radio controls do is supplied by callers through the setter
 * methods; the delete button stays hidden until a delete listener is given.
 */
package org.talratix.octo.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.talratix.octo.R;
import org.talratix.octo.gui.ActionChooserDialog;
import org.talratix.octo.gui.action.ActionListAdapter;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.utils.AppUtils;

public class MapProfileCreatorDialog extends Dialog {
    
	private Button setButton;
	private Button deleteButton;
	private ImageButton radiusButton;
	private EditText nameField;
	
	/**
	 * Package-visible so ProfileDialogDismissListener can rebuild its rows after the action
	 * chooser closes.
	 */
	ActionListAdapter profileAdapter;
	final Activity activity;
	/**
	 * The profile the dialog edits in place; name edits go straight into it, so a cancelled dialog
	 * still leaves the typed name.
	 */
	ProfileSettings profile;
	ActionChooserDialog profileDialog;
	
	private CheckBox restoreWhenCheckBox;
	private TextView restoreWhenText;
	private RadioButton enteringRadio, exitingRadio;
	private TextView noActionText;

	public MapProfileCreatorDialog(Activity activity, GeoFenceProfile profile) {
		super(activity, R.style.PandaTaskerMapDialog);
		
		this.activity = activity;
		this.profile = profile;
		
        setContentView(R.layout.map_profile_creator);
        // Calling setLayout after setContentView makes the dialog fill the window in both
        // directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        setCanceledOnTouchOutside(true);
        
        setButton = (Button)findViewById(R.id.widget_profile_creator_set);
        deleteButton = (Button)findViewById(R.id.widget_profile_creator_delete);
        // Hidden by default; setDeleteClickListener is the only place that shows it.
        deleteButton.setVisibility(View.GONE);
        radiusButton = (ImageButton)findViewById(R.id.widget_profile_radius);
        
        nameField = (EditText)findViewById(R.id.widget_profile_creator_name);
        nameField.setText(profile.getName());

        nameField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Writes the whole current text on each change, so the profile always holds
				// exactly what the field shows.
				MapProfileCreatorDialog.this.profile.setName(s.toString());
			}
        });
        
        ImageButton addActionButton = (ImageButton)findViewById(R.id.widget_profile_creator_plus);
        addActionButton.setOnClickListener(new AddActionClickListener(this));
        
        profileAdapter = new ActionListAdapter(activity, profile);
    	// Rows are built before the adapter is attached, so the list opens with the profile's
    	// current actions.
    	profileAdapter.rebuildRows();
        
		ListView profileListView = (ListView)findViewById(R.id.widget_profile_creator_list);
		profileListView.setAdapter(profileAdapter);
		
		final View options = findViewById(R.id.options);
        ImageButton optionsButton = (ImageButton)findViewById(R.id.more);
        optionsButton.setOnClickListener(new ToggleOptionsClickListener(this, options));
        
        restoreWhenCheckBox = (CheckBox)findViewById(R.id.restore_when);
        restoreWhenText = (TextView)findViewById(R.id.restore_when_text);
        
        // Restore and pending are Booleans that may be null, and null counts as false. The box is
        // checked if either is true, e.g. restore null and pending true gives checked.
        if ((profile.getRestore() != null && profile.getRestore())
        		|| (profile.getPending() != null && profile.getPending())) {
	        restoreWhenCheckBox.setChecked(true);
        } else {
	        restoreWhenCheckBox.setChecked(false);
        }
        
        enteringRadio = (RadioButton)findViewById(R.id.radio_entering);
        exitingRadio = (RadioButton)findViewById(R.id.radio_exiting);
        // A null active flag counts as entering. An entering trigger is paired with the leaving
        // description, and an exiting trigger with the entering description; e.g. active false
        // checks exiting and shows the entering text.
        if (profile.getActive() == null || (profile.getActive() != null && profile.getActive())) {
	        enteringRadio.setChecked(true);
	        showLeavingDescription();
        } else {
        	exitingRadio.setChecked(true);
	        showEnteringDescription();
        }
        
        noActionText = (TextView)findViewById(R.id.no_action_added);
        // Must run after noActionText is found, since the method writes to it.
        updateNoActionVisibility();
    }

	public void setSetClickListener(View.OnClickListener listener) {
		setButton.setOnClickListener(listener);
	}

	/**
	 * Supplying a delete listener is what makes the delete button appear.
	 */
	public void setDeleteClickListener(View.OnClickListener listener) {
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(listener);
	}

	public void setRadiusClickListener(View.OnClickListener listener) {
		radiusButton.setOnClickListener(listener);
	}

	public void setRestoreWhenListener(CompoundButton.OnCheckedChangeListener listener) {
		restoreWhenCheckBox.setOnCheckedChangeListener(listener);
	}

	/**
	 * Always unchecks the restore box. True shows the leaving text and clears the exiting radio,
	 * and false shows the entering text and clears the entering radio, matching the constructor's
	 * pairings.
	 */
	public void setLeavingMode(boolean isToLeaving) {
		restoreWhenCheckBox.setChecked(false);
		if (isToLeaving) {
			showLeavingDescription();
			exitingRadio.setChecked(false);
		} else {
			showEnteringDescription();
			enteringRadio.setChecked(false);
		}
	}

	public void setEnteringListener(CompoundButton.OnCheckedChangeListener listener) {
		enteringRadio.setOnCheckedChangeListener(listener);
	}

	public void setExitingListener(CompoundButton.OnCheckedChangeListener listener) {
		exitingRadio.setOnCheckedChangeListener(listener);
	}

	/**
	 * A null adapter counts as empty. INVISIBLE keeps the message's layout space when actions
	 * exist.
	 */
	public void updateNoActionVisibility() {
		if (profileAdapter == null || profileAdapter.getCount() == 0) {
			noActionText.setVisibility(View.VISIBLE);
		} else {
			noActionText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * profileDialog is not assigned in this class, so this returns null until package code sets
	 * it.
	 */
	public ActionChooserDialog getProfileDialog() {
		return profileDialog;
	}

	/**
	 * Builds the "restore when" text with the entering word wrapped by AppUtils.toColoredHtml in
	 * #00b4ff, joins the three parts with spaces, and parses the result as HTML.
	 */
	public void showEnteringDescription() {
		Resources res = activity.getResources();
		String part1 = res.getString(R.string.restore_when);
		String part2 = AppUtils.toColoredHtml(res.getString(R.string.restore_when_entering),
				"#00b4ff");
		String part3 = res.getString(R.string.restore_when_area);
		
		restoreWhenText.setText(Html.fromHtml(part1 + " " + part2 + " " + part3));
	}
	
	/**
	 * Same sentence as the entering description, with the leaving word coloured instead.
	 */
	public void showLeavingDescription() {
		Resources res = activity.getResources();
		String part1 = res.getString(R.string.restore_when);
		String part2 = AppUtils.toColoredHtml(res.getString(R.string.restore_when_leaving),
				"#00b4ff");
		String part3 = res.getString(R.string.restore_when_area);
		
		restoreWhenText.setText(Html.fromHtml(part1 + " " + part2 + " " + part3));
	}
}
