/*
 * Activity for editing a single AlarmSchedule received in the "profile" extra. It sets up rows for
 * the time, the repeat days, the name and a list of actions, and refreshes all of them in
 * onResume. finish() always sends back the same profile object together with the wasSelected flag
 * and the resultCode field, so the calling screen receives whatever this activity has changed.
 */
package org.talratix.octo.timed;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.talratix.octo.R;
import org.talratix.octo.gui.ActionChooserDialog;
import org.talratix.octo.gui.ChoiceListDialog;
import org.talratix.octo.gui.action.ActionListAdapter;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.utils.AppUtils;

public class SchedulerTimedCreation extends Activity
{
	AlarmSchedule profile;
	ActionListAdapter adapter;
	EditText nameEdit;

	ListView listView;
	
	/**
	 * Sent back as the result code in finish(); the viewer only applies results equal to
	 * RESULT_OK.
	 */
	int resultCode;
	Boolean wasSelected;
	ActionChooserDialog picker;
	private TextView timeDescription;
	private TextView repeatsDescription;
	private View repeatsRow;
	private View timeRow;
    private TextView noActionView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timed_creating_schedule);

		Intent intent = getIntent();
		// The profile is deserialized from the intent, so edits change this copy and take effect
		// only through the result.
		profile = (AlarmSchedule) intent.getSerializableExtra("profile");

		adapter = new ActionListAdapter(this, profile);
		listView = (ListView) findViewById(R.id.timed_create_list_items);
		listView.setAdapter(adapter);

        noActionView = (TextView)findViewById(R.id.no_action_added);

		Button setButton = (Button) findViewById(R.id.set_button);
		setButton.setOnClickListener(new SaveClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		Button plusButton = (Button) findViewById(R.id.timed_profile_creator_plus);
		plusButton.setOnClickListener(new ShowActionPickerListener(this));

		nameEdit = (EditText) findViewById(R.id.timed_creating_name);

		timeRow = findViewById(R.id.timed_creating_time);
		timeRow.setOnClickListener(new ShowTimePickerListener(this));
		
        TextView timeRowTitle = (TextView)timeRow.findViewById(R.id.timed_creation_title);
        timeRowTitle.setText("Time");
        timeDescription = (TextView)timeRow.findViewById(R.id.timed_creation_desc);
        	
        repeatsRow = findViewById(R.id.timed_creating_repeats);
		repeatsRow.setOnClickListener(new ShowRepeatsDialogListener(this));
	
        TextView repeatsRowTitle = (TextView)repeatsRow.findViewById(R.id.timed_creation_title);
        repeatsRowTitle.setText("Repeats");
        repeatsDescription = (TextView)repeatsRow.findViewById(R.id.timed_creation_desc);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the rows reflect any changes made while another screen or
		// dialog was in front.
		adapter.rebuildRows();
        refreshActionsVisibility();
		updateTimeText();
		updateRepeatsText(getRepeatDays());
		updateNameField();
	}
	@Override
	public void finish()
	{
		Intent lIntent = new Intent();

		lIntent.putExtra("profile", profile);
		lIntent.putExtra("wasSelected", wasSelected);

		// resultCode here is the field, not a parameter.
		setResult(resultCode, lIntent);
		super.finish();
	}

	/**
	 * Returns today at the profile's time, or tomorrow if that time has already passed, with
	 * seconds and milliseconds cleared. For example, at 14:30 a 2 PM profile with minute 20
	 * becomes tomorrow 14:20, and the same minute as now stays today.
	 */
	public Calendar computeTriggerTime(AlarmSchedule prof)
	{
		Calendar trigger = Calendar.getInstance();
		int hour24 = AppUtils.toTwentyFourHour(prof.getHour(), prof.getMidday());
		
		if(hour24 < trigger.get(Calendar.HOUR_OF_DAY) || hour24 == trigger.get(Calendar.HOUR_OF_DAY) && prof.getMinute() < trigger.get(Calendar.MINUTE))
		{
			trigger.add(Calendar.DATE, 1);
		}	
		
	    trigger.set(Calendar.HOUR_OF_DAY, hour24);
	    trigger.set(Calendar.MINUTE, prof.getMinute());
	    trigger.set(Calendar.SECOND, 0);
	    trigger.set(Calendar.MILLISECOND, 0);
	
	    return trigger;
	}

	/**
	 * True as soon as any day slot is non-null; an empty array gives false.
	 */
	final boolean hasRepeatDays()
	{
		boolean result = false;
		String[] selectedDays = profile.getDaySelected();

		for (int x = 0; x < selectedDays.length; x++)
		{
			if (selectedDays[x] != null)
			{
				result = true;
				break;
			}
		}

		return result;
	}
	
	/**
	 * Shows a long toast and returns false when the profile has no time set yet.
	 */
	final boolean validateTime()
	{
		boolean result = true;
		if (profile.getTime() == null)
		{
			final Toast infoToast = Toast.makeText(this, getString(R.string.time_validation), Toast.LENGTH_LONG);
			infoToast.show();
			
			result = false;
		}
		return result;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimeSetListener(this);

		Dialog result = null;

		switch (id)
		{

		case 0:
			// Dialog id 0 opens a time picker preset to the current time in 12-hour mode (the last
			// argument is false).
			result = new TimePickerDialog(this, mTimeSetListener, hour, min, false);
			break;
		}

		return result;
	}
	
	/**
	 * Converts a 24-hour picker value into hour and AM/PM: 0 becomes 12 AM, 12 becomes 12 PM, 15
	 * becomes 3 PM and 9 stays 9 AM.
	 */
	final void setTime(int hour, int min)
	{

		if (hour == 0)
		{
			profile.setHour(12);
			profile.setMidday("AM");

		}
		else if (hour == 12)
		{
			profile.setHour(hour);
			profile.setMidday("PM");

		}
		else if (hour > 12)
		{
			profile.setHour(hour - 12);
			profile.setMidday("PM");

		}
		else
		{
			profile.setHour(hour);
			profile.setMidday("AM");
		}

		profile.setMinute(min);
	}


	final void updateTimeText()
	{
		if (profile.getTime() != null)
		{
			timeDescription.setText(profile.getTime());
		}
		else
		{
			timeDescription.setText(null);
		}
	}

	final void showRepeatsDialog()
	{
		// Day order is Monday through Sunday and must match the index order that getRepeatDays
		// uses for the checked states.
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.cd_title_repeats_monday));
		items.add(getString(R.string.cd_title_repeats_tuesday));
		items.add(getString(R.string.cd_title_repeats_wednesday));
		items.add(getString(R.string.cd_title_repeats_thursday));
		items.add(getString(R.string.cd_title_repeats_friday));
		items.add(getString(R.string.cd_title_repeats_saturday));
		items.add(getString(R.string.cd_title_repeats_sunday));

		ChoiceListDialog choiceList = new ChoiceListDialog(this);
		choiceList.showCheckList(items, getRepeatDays());
		choiceList.setTitle(getString(R.string.cd_title_repeats));
			
		DaysPickedListener setButtonListener = new DaysPickedListener(this, choiceList);
		DaysDialogCancelListener cancelListener = new DaysDialogCancelListener(this, choiceList);
		
		choiceList.setSetButtonListener(setButtonListener);
		choiceList.setCancelButtonListener(cancelListener);
		
		choiceList.show();
	}

	/**
	 * Returns seven flags where index x is true when daySelected[x] is non-null; a daySelected
	 * array longer than seven makes set() throw IndexOutOfBoundsException.
	 */
	final ArrayList getRepeatDays()
	{
		String[] daySelected = profile.getDaySelected();

		ArrayList<Boolean> result = new ArrayList<Boolean>();
		result.add(false);
		result.add(false);
		result.add(false);
		result.add(false);
		result.add(false);
		result.add(false);
		result.add(false);

		for (int x = 0; x < daySelected.length; x++)
		{
			if (daySelected[x] != null)
			{
				result.set(x, true);
			}
		}

		return result;
	}
	

	/**
	 * If every flag is true it shows "always", if none is true it shows "never", and otherwise it
	 * shows the profile's own repeats text. An empty list passes the first loop and shows
	 * "always".
	 */
	void updateRepeatsText(ArrayList days)
	{
		int x = 0;
		while (x < days.size())
		{
			if (!(Boolean) days.get(x))
				break;
			
			x++;
		}
		
		if (x == days.size())
		{
			repeatsDescription.setText(this.getString(R.string.always));
		}
		else
		{
			x = 0;
			while (x < days.size() && ((Boolean) days.get(x) == false))
			{
				x++;
			}
			
			if( x == days.size() )
			{
				repeatsDescription.setText(this.getString(R.string.never));
			}
			else
			{
				repeatsDescription.setText(profile.getRepeats());
			}
		}
	}

    private void updateNameField()
	{
		nameEdit.setText(this.profile.getName());
	}

	/**
	 * Rebuilds the action rows and the "no action" label, as onResume does.
	 */
	final void refreshActions()
	{
		adapter.rebuildRows();
		refreshActionsVisibility();
	}

    public void refreshActionsVisibility()
    {
        // The "no action" label is shown when the list is missing or has no rows, and hidden
        // otherwise.
        if( listView != null && listView.getCount() != 0 )
        {
            noActionView.setVisibility(View.INVISIBLE);
        }
        else
        {
            noActionView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only request code 3, the purchase flow, is handled, and it is passed to AppUtils with
		// the current picker; other results are ignored. Inside this method, resultCode is the
		// parameter, not the field.
		switch (requestCode)
		{
			case 3:
				AppUtils.handlePurchaseResult(requestCode, resultCode, data, this, picker);
				break;
		}
	}
}
