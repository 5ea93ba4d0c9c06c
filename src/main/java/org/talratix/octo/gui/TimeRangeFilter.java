package org.talratix.octo.gui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Used to restrict what values are acceptable for various edit fields
 */
public class TimeRangeFilter implements InputFilter{
	
	final CustomTimePicker picker;
	private int min;
	private int max;
	private int[] excluded;
	
	public TimeRangeFilter(CustomTimePicker picker, int min, int max, int[] excluded){
		this.picker = picker;
		this.min = min;
		this.max = max;
		this.excluded = excluded;
	}
	
	
	/**
	 * Handles only text added at the start or the end. When dstart is 0 the new text goes before
	 * dest; otherwise it is appended after all of dest. For example, with hours, dest "1" plus "2"
	 * gives 12 and is kept, while "1" plus "3" gives 13 and is dropped. A non-numeric combination
	 * makes parseInt throw.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		// parse resulted entry
		int result;
		if (dstart == 0){
			result = Integer.parseInt(source.toString() + dest.toString());
		}
		else {
			result = Integer.parseInt(dest.toString() + source.toString());
		}
		
		// accept the original entry, if result is within bounds and not excluded
		if (isInRange(result) && !isExcluded(result)) {
			return null;
		}
		
		// else return empty value (no change)
		return "";
	}
	
	public boolean isInRange(int val){
		if (val < min || val > max){
			return false;
		}
		return true;
	}
	
	public boolean isExcluded(int val){
		boolean excl = false;
		for (int i = 0; i < excluded.length; i++) {
			if (excluded[i] == val){
				excl = true;
				break;
			}
		}
		return excl;
	}
}
