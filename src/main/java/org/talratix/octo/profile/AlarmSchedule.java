/*
 * Adds a time-of-day trigger and its bookkeeping, such as day slots, a repeat setting, an
 * identifier, selection, list position and execution date, to the inherited profile settings. It
 * holds data only, and toString prints its own fields and then appends the inherited settings'
 * text.
 */
package org.talratix.octo.profile;

import java.util.Arrays;
import java.util.Calendar;

public class AlarmSchedule  extends ProfileSettings {

	private int hour;
	private int minute;
	private String midday = null;
	private String time = null;
	/**
	 * Seven slots, all null until set. setDaySelected replaces the whole array, and getDaySelected
	 * hands out this same array, so changes made through it alter the schedule.
	 */
	private String[] daySelected = { null, null, null, null, null, null, null };
	private String repeats = null; 
	/**
	 * Stays null until setIdentifier is called; the setter takes an int, so the identifier cannot
	 * be reset to null.
	 */
	private Integer identifier = null;
	/**
	 * New schedules start selected.
	 */
	private boolean selected = true;
	private int position;
	private Calendar dateOfExecution;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getMidday() {
		return midday;
	}

	public void setMidday(String midday) {
		this.midday = midday;
	}

	public String[] getDaySelected() {
		return daySelected;
	}

	public void setDaySelected(String[] daySelected) {
		this.daySelected = daySelected;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRepeats() {
		return repeats;
	}

	public void setRepeats(String repeats) {
		this.repeats = repeats;
	}

	public Integer getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	
	public Calendar getDateOfExecution() {
		return dateOfExecution;
	}

	public void setDateOfExecution(Calendar dateOfExecution) {
		this.dateOfExecution = dateOfExecution;
	}

	@Override
	public String toString() {
		String ret;
		ret= "mHour: " + hour + "\n";
		ret+= "mMinute: " + minute + "\n";
		ret+= "midday: " + midday + "\n";
		ret+= "time: " + time + "\n";
		ret+= "daySelected: " + Arrays.toString(daySelected) + "\n";
		ret+= "repeats: " + repeats + "\n";
		ret+= "identifier: " + identifier + "\n";
		ret+= "isSelected: " + selected + "\n";
		ret+= "position: " + position + "\n";
		// An unset dateOfExecution prints as null.
		ret+= "dateOfExecution: " + dateOfExecution + "\n";
		ret+= super.toString();
		return ret;
	}




}
