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
	 * Checks the text the edit would leave: source replaces dest from dstart to dend. For example,
	 * with hours, "1" plus "2" gives 12 and is kept, while "1" plus "3" gives 13 and is dropped.
	 * An emptied field is kept. A non-numeric combination makes parseInt throw.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		// parse resulted entry
		String entry = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		if ("".equals(entry)) {
			return null;
		}
		int result = Integer.parseInt(entry);
		
		// accept the original entry, if result is within bounds and not excluded
		if (isInRange(result) && !isExcluded(result)) {
			return null;
		}
		
		// else keep the text the edit would replace (no change)
		return dest.subSequence(dstart, dend);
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
