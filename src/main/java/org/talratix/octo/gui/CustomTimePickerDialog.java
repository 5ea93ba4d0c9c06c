/*
 * Dialog that shows a time picker with Set and Cancel buttons. Callers attach their own button
 * listeners, then read hour, minutes and midday back from the picker when Set fires. The dialog
 * saves nothing itself, and Set and Cancel do only what the caller's listeners do. A touch outside
 * its window closes it.
 */
package org.talratix.octo.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import org.talratix.octo.R;

/**
 * Wraps CustomTimePicker with Set and Cancel buttons. The chosen time is read through the getters
 * below, with the hour paired with getMidday.
 */
public class CustomTimePickerDialog extends Dialog {

	private Button setButton;
	private Button cancelButton;
	private CustomTimePicker timePicker;
	
	public CustomTimePickerDialog(Context context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the dialog layout
		setContentView(R.layout.custom_dialog_timepicker);
		// allows enough vertical space to display dialog items
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		setButton = (Button) findViewById(R.id.custom_dialog_button_set);
		cancelButton = (Button) findViewById(R.id.custom_dialog_button_cancel);
		timePicker = (CustomTimePicker) findViewById(R.id.custom_dialog_timepicker);
	}
	
	// sets the listener that will be executed when the "Set" button is clicked
	public void setSetButtonListener(View.OnClickListener listener) {
		setButton.setOnClickListener(listener);
	}
	
	// sets the listener that will be executed when the "Cancel" button is clicked
	public void setCancelButtonListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
	
	// gets the hour from the timepicker widget
	public int getHour() {
		return timePicker.getHour();
	}
	
	// gets the minutes from the timepicker widget
	public int getMinutes() {
		return timePicker.getMinutes();
	}
	
	// gets the midday from the timepicker widget
	public String getMidday() {
		return timePicker.getMidday();
	}
	
	// enables the user to close the dialog by touching outside of the dialog
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		// Any event outside the window's hit rect dismisses the dialog, including moves. The event
		// is still passed to super.
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			// only dismiss if the event was outside the bounds of the dialog
			dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
