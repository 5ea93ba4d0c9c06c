/*
 * Exercises CustomTimePickerDialog on a bare activity through its four plus and minus buttons,
 * digit-by-digit typing via type, and direct edits of the fields' editable text. Each step checks
 * both what the field shows and what getHour or getMinutes returns. Because every change goes
 * through the field's editable, the dialog's range checks see each intermediate text, as they
 * would from a keyboard.
 */
package org.talratix.octo.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talratix.octo.R;

@RunWith(RobolectricTestRunner.class)
public class CustomTimePickerTest {

	// Rule: the ± buttons wrap 12 to 1 and 59 to 00 and back; typed values out of range are
	// refused, and what is kept is what the dialog reads.
	@Test
	public void buttonsWrapAndTypingStaysInRange() {
		CustomTimePickerDialog dialog = new CustomTimePickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		EditText hour = (EditText) dialog.findViewById(R.id.timepicker_hour);
		EditText minutes = (EditText) dialog.findViewById(R.id.timepicker_minutes);

		type(hour, "12");
		dialog.findViewById(R.id.timepicker_increase_hour).performClick();
		assertEquals("1", hour.getText().toString());
		assertEquals(1, dialog.getHour());
		dialog.findViewById(R.id.timepicker_decrease_hour).performClick();
		assertEquals(12, dialog.getHour());

		type(minutes, "59");
		dialog.findViewById(R.id.timepicker_increase_minutes).performClick();
		assertEquals("00", minutes.getText().toString());
		assertEquals(0, dialog.getMinutes());
		dialog.findViewById(R.id.timepicker_decrease_minutes).performClick();
		assertEquals("59", minutes.getText().toString());

		// Typed digit by digit: 1 is kept, then 13 is outside 1 to 12 and refused, which leaves 1.
		type(hour, "13");
		assertEquals("1", hour.getText().toString());
		assertEquals(1, dialog.getHour());
		// A lone 0 is refused too. The field ends up empty while getHour keeps the last accepted
		// value, 1.
		type(hour, "0");
		assertEquals("", hour.getText().toString());
		assertEquals(1, dialog.getHour());
		// 7 is kept, then 75 is past 59 and refused.
		type(minutes, "75");
		assertEquals("7", minutes.getText().toString());
		assertEquals(7, dialog.getMinutes());

		// Edits inside the field are checked on the text they leave.
		minutes.setText("30");
		// Replacing 30 with 4 leaves 4, a valid minute, so it is kept.
		minutes.getText().replace(0, 2, "4");
		assertEquals(4, dialog.getMinutes());
		hour.setText("10");
		// Deleting the leading 1 would leave 0, which is out of range, so 10 is restored.
		hour.getText().delete(0, 1);
		assertEquals("10", hour.getText().toString());
		minutes.setText("05");
		// 075 is not kept: once focus leaves the field it shows 05 again and the minute stays 5.
		minutes.getText().insert(1, "7");
		minutes.getOnFocusChangeListener().onFocusChange(minutes, false);
		assertEquals("05", minutes.getText().toString());
		assertEquals(5, dialog.getMinutes());
	}

	/** Empties the field and types the digits one by one, as a keyboard does. */
	private static void type(EditText field, String digits) {
		field.getText().clear();
		for (char c : digits.toCharArray()) {
			// One append per character, so each intermediate value is checked; that is how 13 ends
			// up as 1.
			field.getText().append(c);
		}
	}
}
