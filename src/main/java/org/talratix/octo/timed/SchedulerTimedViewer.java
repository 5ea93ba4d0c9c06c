/*
 * Activity listing timed AlarmSchedule entries stored in DatabaseHelper, ordered by their position
 * field. Each entry gets a daily repeating RTC_WAKEUP alarm that broadcasts to RingerReceiver,
 * using the entry's identifier as the PendingIntent request code, so cancelling rebuilds the same
 * intent with that identifier. New and edited entries come back from SchedulerTimedCreation
 * through onActivityResult and are then saved to the list, the database and the alarm manager.
 * Positions are kept dense from 0 so that a position can also serve as a list index.
 */
package org.talratix.octo.timed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.talratix.octo.R;
import org.talratix.octo.NotificationController;
import org.talratix.octo.SchedulerAbout;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.map.Preferences;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.timed.receiver.RingerReceiver;
import org.talratix.octo.utils.AppUtils;
import org.talratix.octo.utils.OctoLog;

public class SchedulerTimedViewer extends Activity implements PopupMenu.OnMenuItemClickListener
{
	/**
	 * Set to 1 while the update receiver is registered (between onResume and onPause) and read
	 * through isVisible().
	 */
	public static int					visible	              = 0;

	public ArrayList					profiles	          = new ArrayList();
	ScheduleListAdapter					profileAdapter;
	ExpandableListView					profileList;
	/**
	 * Request code used for both create and edit launches; onActivityResult ignores results for
	 * any other code.
	 */
	int								    requestCode	          = 1;
	public DatabaseHelper				database;
	private BroadcastReceiver			updateReceiver	      = new IdentifierReceiver(this);
	private TextView					emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timed_created_schedule_expandable_list);
		database = new DatabaseHelper(getApplicationContext());
		
		profileList = (ExpandableListView) findViewById(R.id.ringer_list);
		// The expanded/collapsed indicator is drawn between 0 and 100 pixels from the row's left
		// edge.
		profileList.setIndicatorBounds(0, 100);

		emptyView = (TextView) findViewById(R.id.no_profile_added);
		
		ImageButton creator = (ImageButton) findViewById(R.id.create_new_schedule);
		creator.setOnClickListener(new ViewerAddClickListener(this));
		
        ImageButton overflowMenu = (ImageButton) findViewById(R.id.tasker_overflow);
        overflowMenu.setOnClickListener(new OverflowMenuListener(this));
		
		profiles = database.getTimedList();
		// Rows come in identifier order, and identifiers are reused; the list is kept in position order.
		Collections.sort((ArrayList<AlarmSchedule>) profiles, new Comparator<AlarmSchedule>() {
			public int compare(AlarmSchedule first, AlarmSchedule second) {
				// Subtraction is enough as a comparator because positions are small non-negative
				// values.
				return first.getPosition() - second.getPosition();
			}
		});
		updateEmptyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A new adapter is built from profiles on every resume; this runs after onActivityResult,
		// so rows removed there are filled back in from the updated list.
		rebuildAdapter();
		IntentFilter intentFilter = new IntentFilter();
		// Broadcasts with this action reach IdentifierReceiver only while the activity is resumed.
		intentFilter.addAction("org.kenepa.scheduler.timed.updateui");

		this.registerReceiver(updateReceiver, intentFilter);
	}
	

	@Override
	public void onPause()
	{
		super.onPause();
		unregisterReceiver(updateReceiver);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		database.close();
	}
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// Every registration made through this activity, not only updateReceiver, sets the visible
		// flag.
		visible = 1;
		return super.registerReceiver(receiver, filter);
	}
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		visible = 0;
		super.unregisterReceiver(receiver);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results for requestCode (create or modify) carrying a profile count. A null identifier
		// marks a new profile; a known identifier is updated in place, an unknown one is ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data.hasExtra("profile"))
		{
			AlarmSchedule prof = (AlarmSchedule) data.getSerializableExtra("profile");
			Boolean wasSelected = (Boolean) data.getSerializableExtra("wasSelected");
			
			if( prof.getIdentifier() != null )
			{
				if( findPositionById(prof.getIdentifier()) != null )
				{
					// Sets the position from the current list entry before updateProfile uses it
					// as a list index.
					prof.setPosition(findPositionById(prof.getIdentifier()));
					updateProfile(prof, wasSelected);
				}
			}
			else
			{
				addProfile(prof);
			}
		}
	}
	public static boolean isVisible()
	{
		return visible == 1;
	}
    public void openPreferences()
    {
		Intent preferencesIntent = new Intent(getBaseContext(), Preferences.class);
		startActivity(preferencesIntent);
    }
    
    private void openAbout()
    {
		Intent aboutIntent = new Intent(getBaseContext(), SchedulerAbout.class);
		startActivity(aboutIntent);
    }
    
	public void openCreateSchedule()
	{
		Intent intent = new Intent(getApplicationContext(), SchedulerTimedCreation.class);
		// A new AlarmSchedule is passed in, and onActivityResult treats one without an identifier
		// as an addition.
		AlarmSchedule profile = new AlarmSchedule();
		intent.putExtra("profile", profile);
		startActivityForResult(intent, requestCode);
	}
	
	public void deleteAllProfiles()
	{
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(SchedulerTimedViewer.this, RingerReceiver.class);
		// Alarms are cancelled before the list is cleared because the loop needs each identifier.
		// PendingIntent matching ignores extras, so this intent without the "profile" extra still
		// matches the scheduled one.
		for(AlarmSchedule profile: (ArrayList<AlarmSchedule>)profiles )
		{
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this, profile.getIdentifier(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			alarmManager.cancel(pendingIntent);
		}
		
		profileAdapter.clearProfiles();
		profiles.clear();
		database.deleteAllTimed();
		NotificationController.getInstance(this).clearTimedProfiles();
		updateEmptyView();
	}
	
	/**
	 * Skips entries whose identifier is null and returns the first match, or null if none is
	 * found.
	 */
	public AlarmSchedule findProfileById(int id)
	{
		AlarmSchedule result = null;
		int x = 0;
		while (x < profiles.size())
		{
			
			if (((AlarmSchedule) profiles.get(x)).getIdentifier() != null && id == ((AlarmSchedule) profiles.get(x)).getIdentifier())
			{
				result = (AlarmSchedule) profiles.get(x);
				break;
			}
				
			x++;
		}
		return result;
	}
	
	private void rebuildAdapter()
	{
		profileAdapter = new ScheduleListAdapter(SchedulerTimedViewer.this);

		for (int x = 0; x < profiles.size(); x++)
		{
			AlarmSchedule profile = (AlarmSchedule) profiles.get(x);
			profileAdapter.addProfile(profile);
		}

		profileList.setAdapter(profileAdapter);
	}
	public void addProfile(AlarmSchedule profile)
	{
		// Identifier and position are assigned before the 30-entry limit is checked, so a rejected
		// profile still carries them.
		assignOrder(profile);
		if(profiles.size() < 30 )
		{
			try
			{
				// The database insert comes first, so a SQLException leaves the list, the alarms
				// and the notification unchanged.
				database.insertTimed(profile);
				profiles.add(profile);
				scheduleAlarm(profile, null);
				updateEmptyView();
			}
			catch (SQLException e)
			{
				Toast.makeText(this, "Error creating profile.", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			final Toast infoToast = Toast.makeText(this, getString(R.string.max_number_of_profiles_reached), Toast.LENGTH_LONG);
			infoToast.show();
		}
	}
	
	/**
	 * Reuses the highest identifier below the list size that no entry holds, or else uses the size
	 * itself. For identifiers 0, 2 and 3, x=1 is free, so 1 is used; for 0, 1 and 2, the result is
	 * 3. The new entry always goes at the end position.
	 */
	private void assignOrder(AlarmSchedule profile)
	{
		int newIdentifier = profiles.size();
		
		for(int x=0;x<profiles.size();x++)
		{
			if(findProfileForId(x) == null )
			{
				newIdentifier = x;
			}
		}
		
		profile.setPosition(profiles.size());
		profile.setIdentifier(newIdentifier);
	}

	final void scheduleAlarm(AlarmSchedule profile, Boolean wasSelected)
	{
		int hour = profile.getHour();
		int min = profile.getMinute();
		String midday = profile.getMidday();
		int identifier = profile.getIdentifier();

		String[] daySelected = profile.getDaySelected();

		int hour24 = AppUtils.toTwentyFourHour(hour, midday);
		Calendar c = Calendar.getInstance();
		int currentHour = c.get(Calendar.HOUR_OF_DAY);
		int currentMinute = c.get(Calendar.MINUTE);
		// This covers only hours and minutes; the days count computed there is used only in the
		// remaining-time toast.
		long msUntilNext = computeMillisUntilNext(currentHour, currentMinute, hour24, min, daySelected);

		// Subtracting the current seconds lines the alarm up with the start of the minute: at
		// 10:15:40 with a 10:20 alarm, 5 minutes ahead minus 40 seconds gives 10:20:00 plus the
		// current milliseconds.
		long msToAlarm = c.getTimeInMillis() + msUntilNext - (c.get(Calendar.SECOND) * 1000);

		
		Intent intent = new Intent(SchedulerTimedViewer.this, RingerReceiver.class);
		intent.putExtra("profile", profile);
		// FLAG_UPDATE_CURRENT replaces the extras of any existing intent with the same identifier,
		// so the receiver gets the latest profile.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, identifier, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(msToAlarm);		
        OctoLog.info("OctoLogTag", "Creating timed profile, will be executed on: " + calendar.getTime());
        
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, msToAlarm, AlarmManager.INTERVAL_DAY, pendingIntent);
		
		/*
		 * The notification entry is only added when the profile was not selected.
		 */
		if( wasSelected == null || wasSelected == false )
		{
			NotificationController.getInstance(this).addTimedProfile();
		}
	}

	/**
	 * The profile is looked up by its position field, while the list and the adapter are then
	 * changed by index. This works only while the list stays sorted with dense positions.
	 */
	void deleteProfile(int position, boolean wasSelected)
	{
		int identifier = getProfileAt(position).getIdentifier();
		
		try
		{
			database.deleteTimed(identifier);
			// Runs before the removal, so the entry being deleted (whose position equals position)
			// is not shifted.
			shiftPositionsAfter(position);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(SchedulerTimedViewer.this, RingerReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, identifier, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
			profileAdapter.removeProfileAt(position);
			profiles.remove(position);
			NotificationController.getInstance(this).removeTimedProfile(wasSelected);
			
			updateEmptyView();
		}
		catch (SQLException e)
		{
			Toast.makeText(this, "Error deleting profile.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void updateProfile(AlarmSchedule profile, Boolean wasSelected)
	{
		int identifier = profile.getIdentifier();
		int position = profile.getPosition();
		
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(SchedulerTimedViewer.this, RingerReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, identifier, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);

		// The adapter row is removed but not added back here; rebuildAdapter in onResume restores
		// it from profiles.
		profileAdapter.removeProfileAt(profile.getPosition());
		profiles.remove(position);
		profiles.add(position, profile);
		
		scheduleAlarm(profile, wasSelected);
		
		// The database is updated last, so a failure there leaves the alarm and the list already
		// changed.
		this.database.updateTimed(profile);		
	}
	
	/**
	 * Closes the gap left by a deletion in both memory and the database. Deleting position 1 from
	 * positions 0, 1, 2 and 3 moves 2 to 1 and 3 to 2.
	 */
	private void shiftPositionsAfter(int position)
	{
		for(int x=0;x<profiles.size();x++)
		{
			int currentPos = ((AlarmSchedule)profiles.get(x)).getPosition();
			
			if(currentPos > position)
			{
				((AlarmSchedule)profiles.get(x)).setPosition(currentPos-1);
				database.updateTimedPosition(currentPos, currentPos-1);
			}
		}
	}

	/**
	 * Returns the milliseconds from now until the next occurrence within 24 hours, and shows a
	 * toast that also counts days when repeat days are set. Without repeat days, daysToAdd stays
	 * 0.
	 */
	private long computeMillisUntilNext(int currentHour, int currentMinute, int hour, int min, String[] daySelected)
	{
		int daysToAdd = 0;
		int hoursToAdd = 0;
		int minutesToAdd = 0;
		
		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		
		String[] newDays = AppUtils.rotateRight(daySelected);
		if (!(AppUtils.isAllNull(newDays)))
		{
			String[] rotatedDays = new String[7];
			int needleIndex = 0;
			// Builds rotatedDays so that index 0 is today's DAY_OF_WEEK slot (1-based in Calendar)
			// and index k is the slot k days ahead.
			for (int x = dayOfWeek; x < 8; x++)
			{
				rotatedDays[needleIndex] = newDays[x - 1];
				needleIndex++;
			}
			for (int x = 0; x < dayOfWeek - 1; x++)
			{
				rotatedDays[needleIndex] = newDays[x];
				needleIndex++;
			}
			int listIndex = 0;
			while (listIndex < 7)
			{
				if (rotatedDays[listIndex] != null)
				{
					// Today only counts when the alarm time has not passed yet
					if (listIndex != 0 || hour > currentHour || hour == currentHour && min > currentMinute)
					{
						break;
					}
				}
				listIndex++;
			}
			
			// The first selected day ahead, counting today only if the time has not passed; if no
			// day qualifies, listIndex ends at 7.
			daysToAdd = listIndex;
		}
			
		if (hour < currentHour)
		{
			if (!AppUtils.isAllNull(newDays))
			{
				if (daysToAdd != 0)
				{
					// Hours wrap across midnight here, so one day of the gap is already counted in
					// the hours. At Monday 22:00 with an 08:00 alarm on Wednesday, daysToAdd goes
					// from 2 to 1, and hours are 24-14 = 10, which lands on Wednesday 08:00.
					daysToAdd--;
				}
				else
				{
					daysToAdd = 6;
				}
			}

			hoursToAdd = 24 - (currentHour - hour);
		}
		else
		{
			hoursToAdd = hour - currentHour;
		}
		
		if (min < currentMinute)
		{
			// Borrows an hour for the minutes: at 10:50 with an 11:20 alarm this gives 0 hours and
			// 30 minutes, and with a 10:20 alarm the -1 hours wraps to 23, giving 23 hours and 30
			// minutes.
			hoursToAdd--;
			minutesToAdd = 60 - currentMinute + min;
			
			if (hoursToAdd < 0)
			{
				hoursToAdd = 23;
			}
			
			if (!AppUtils.isAllNull(newDays) && hour == currentHour)
			{
				if (daysToAdd == 0)
				{
					daysToAdd = 6;
				}
				else
				{
					daysToAdd--;
				}
			}
		}
		else
		{
			minutesToAdd = min - currentMinute;
		}

		// The largest value, 23 hours and 59 minutes (about 86.3 million), still fits in int
		// arithmetic.
		long result = hoursToAdd * 60 * 60 * 1000 + minutesToAdd * 60
				* 1000;
		try
		{
			// The toast is skipped only when there are no repeat days and the alarm time equals
			// the current hour and minute.
			if (!AppUtils.isAllNull(newDays) || hour != currentHour || min != currentMinute)
				showRemaining(hoursToAdd, minutesToAdd, daysToAdd);
		}
		catch (Exception e)
		{
			OctoLog.error("OctoLogTag", "Error calculating milliseconds until next alarm.", e);
		}
		
		return result;
	}

	/**
	 * Leaves out any unit that is zero and picks singular or plural resources, so (5 minutes, 0
	 * hours, 1 day) reads as the remaining prefix, then 1 day, then 5 minutes.
	 */
	public void showRemaining(int hours, int minutes, int days)
	{
		String remainingText = getString(R.string.timed_remaining) + " ";
		
		if (days == 1)
		{
			remainingText = remainingText + days + " " + getString(R.string.timed_day) + " ";
		}
		else if (days > 1)
		{
			remainingText = remainingText + days + " " + getString(R.string.timed_days) + " ";
		}
		
		if (hours == 1)
		{
			remainingText = remainingText + hours + " " + getString(R.string.timed_hour) + " ";
		}
		else if (hours > 1)
		{
			remainingText = remainingText + hours + " " + getString(R.string.timed_hours) + " ";
		}
		
		if (minutes == 1)
		{
			remainingText = remainingText + minutes + " " + getString(R.string.timed_minute) + " ";
		}
		else if (minutes > 1)
		{
			remainingText = remainingText + minutes + " " + getString(R.string.timed_minutes) + " ";
		}

		Toast.makeText(this, remainingText, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns the stored position of the first profile with this identifier, or null when none
	 * matches.
	 */
	public Integer findPositionById(int id)
	{
		Integer result = null;
		
		int x = 0;
		while (x < profiles.size())
		{
			if (((AlarmSchedule) profiles.get(x)).getIdentifier() == id)
			{
				result = ((AlarmSchedule) profiles.get(x)).getPosition();
				break;
			}
			x++;
		}
		
		return result;
	}
	
	/**
	 * Matches the position field rather than the list index, and returns null when no profile has
	 * that position.
	 */
	public AlarmSchedule getProfileAt(int position)
	{
		AlarmSchedule result = null;
		int x = 0;
		while (x < profiles.size())
		{
			if (((AlarmSchedule) profiles.get(x)).getPosition() == position)
			{
				result = (AlarmSchedule) profiles.get(x);
				break;
			}
			x++;
		}
		return result;
	}
	
	/**
	 * Same search as findPositionById, but it returns the profile itself; assignOrder uses it to
	 * find free identifiers.
	 */
	public AlarmSchedule findProfileForId(int id)
	{
		AlarmSchedule result = null;
		int x = 0;
		while (x < profiles.size())
		{
			if (((AlarmSchedule) profiles.get(x)).getIdentifier() == id)
			{
				result = (AlarmSchedule) profiles.get(x);
				break;
			}
			x++;
		}
		return result;
	}
	
    private void updateEmptyView()
    {
        if( profiles != null && profiles.size() != 0 )
        {
            emptyView.setVisibility(View.INVISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		boolean result = true;
		
        switch (item.getItemId())
        {
			case R.id.menu_delete_all_maps_items:
				deleteAllProfiles();
				break;
				
			case R.id.add:
				openCreateSchedule();
	            break;
	            
			case R.id.settings:
				openPreferences();
	            break;
	            
			case R.id.about:
				openAbout();
                break;
                
            default:
            	// Menu ids not listed here fall back to the activity's options-menu handling, and
            	// its return value is passed on.
            	result = super.onOptionsItemSelected(item);
        }
        
		return result;
	}
}
