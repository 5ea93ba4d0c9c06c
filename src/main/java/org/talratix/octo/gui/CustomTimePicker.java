/*
 * Compound view that edits a 12-hour clock time with an hour field, a two-digit minute field, plus
 * and minus buttons for each, and an AM/PM button. The time lives in the hour, minute and midday
 * fields, which setTime writes together with the three views. The listener classes receive the
 * picker itself and act on those package-level members. Input filters keep typed hours in 1–12 and
 * minutes in 0–59, and the picker starts at the current time.
 */
package org.talratix.octo.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Calendar;

import org.talratix.octo.R;

/**
 *
 * Class implementing a custom timepicker
 *
 */
public class CustomTimePicker extends RelativeLayout {

	// labels
	EditText minutesField;
	EditText hourField;
	Button middayButton;
	
	// buttons
	private ImageButton decreaseHourButton;
	private ImageButton increaseHourButton;
	private ImageButton increaseMinutesButton;
	private ImageButton decreaseMinutesButton;
	
	// internal representation of time
	int minute;
	/**
	 * setTime stores hour as given except that 0 becomes 12, and stores midday as "AM" or "PM".
	 */
	int hour;
	String midday;
	

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflating with attachToRoot true puts the layout's views inside this view, so the
		 // findViewById calls below can find them.
		 li.inflate(R.layout.custom_time_picker, this, true);
		 
		 // bind fields
		 hourField = (EditText) findViewById(R.id.timepicker_hour);
		 increaseHourButton = (ImageButton) findViewById(R.id.timepicker_increase_hour);
		 decreaseHourButton = (ImageButton) findViewById(R.id.timepicker_decrease_hour);
		 
		 minutesField = (EditText) findViewById(R.id.timepicker_minutes);
		 increaseMinutesButton = (ImageButton) findViewById(R.id.timepicker_increase_minutes);
		 decreaseMinutesButton = (ImageButton) findViewById(R.id.timepicker_decrease_minutes);
		 middayButton = (Button) findViewById(R.id.timepicker_midday);

		 // create listeners
		 HourIncrementListener hourIncrement = new HourIncrementListener(this);
		 HourDecrementListener hourDecrement = new HourDecrementListener(this);
		 MinuteIncrementListener minuteIncrement = new MinuteIncrementListener(this);
		 MinuteDecrementListener minuteDecrement = new MinuteDecrementListener(this);
		 MiddayToggleListener middayListener = new MiddayToggleListener(this);
		 
		 // bind listeners
		 // short/long click;focus listeners
		 hourField.setOnFocusChangeListener(new HourFocusListener(this));
		 hourField.addTextChangedListener(new HourTextWatcher(this));
		 hourField.setOnLongClickListener(new HourLongClickListener(this));
		 // allow only hours 1-12
		 int[] excluded = {0};
		 // Hours 1–12 pass the filter; typing 0 alone or a second digit that makes 13 is rejected,
		 // and the field keeps its old text.
		 TimeRangeFilter filter = new TimeRangeFilter(this, 1, 12, excluded);
		 hourField.setFilters(new TimeRangeFilter[]{filter});
		 
		 minutesField.setOnFocusChangeListener(new MinuteFocusListener(this));
		 minutesField.addTextChangedListener(new MinutesTextWatcher(this));
		 minutesField.setOnLongClickListener(new MinuteLongClickListener(this));
		 // allow only 0-59
		 excluded = new int[0];
		 // Minutes accept 0–59 with nothing excluded: typing 6 after 5 gives 56 and is kept, while
		 // typing 7 after 6 gives 67 and is dropped.
		 filter = new TimeRangeFilter(this, 0, 59, excluded);
		 minutesField.setFilters(new TimeRangeFilter[]{filter});

		 // increment listeners
		 // hour
		 increaseHourButton.setOnClickListener(hourIncrement);
		 decreaseHourButton.setOnClickListener(hourDecrement);
		 // minutes
		 increaseMinutesButton.setOnClickListener(minuteIncrement);
		 decreaseMinutesButton.setOnClickListener(minuteDecrement);
		 // midday
		 middayButton.setOnClickListener(middayListener);

		// set current time
		 setToCurrentTime();
	}


	/**
	 * Pads 0–9 with a leading zero, so 7 becomes "07"; 10 and above, and negative values, are
	 * printed as they are.
	 */
	final String formatTwoDigits(int value) {
		 if ((value >=0) && (value <=9))
			 return "0"+value;
		 else
			 return ""+value;
	}


	public int getMinutes() {
		return minute;
	}


	public int getHour() {
		return hour;
	}


	public String getMidday() {
		return midday;
	}

	/**
	 * Calendar.HOUR is the 12-hour value 0–11, and AM_PM is 0 for AM and 1 for PM. For example,
	 * 12:05 PM reads as 0, 5, 1, and setTime shows "12", "05", "PM".
	 */
	public void setToCurrentTime() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		int midday = cal.get(Calendar.AM_PM);
		setTime(hour, minute, midday);
	}
	
	public void setTime(int hour, int minute, int midday) {
		 // An input of 0 is shown as 12, as on a 12-hour clock; other values are stored unchanged,
		 // with no range check.
		 if(hour == 0) {
			 this.hour = 12;
		 }
		 else {
			 this.hour = hour;
		 }
		 this.minute = minute;
		 // Any midday value other than 0 gives "PM".
		 this.midday = (midday == 0) ? "AM" : "PM";
		 
		 // update hour field
		 hourField.setText(String.valueOf(this.hour));
		 // update minute field
		 minutesField.setText(formatTwoDigits(this.minute));
		 // update midday 
		 middayButton.setText(this.midday);
	}
}
