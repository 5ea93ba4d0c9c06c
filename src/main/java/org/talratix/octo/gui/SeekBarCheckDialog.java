package org.talratix.octo.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.talratix.octo.R;

/**
 * Seek bar dialog with an extra checkbox. The dialog does not link the two; a checkbox listener
 * must call setSeekBarEnabled itself.
 */
public class SeekBarCheckDialog extends Dialog {

	private Button setButton;
	private Button cancelButton;
	private SeekBar seekBar;
	private CheckBox checkBox;

	public SeekBarCheckDialog(Context context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the dialog layout
		setContentView(R.layout.custom_dialog_radio_auto);
		// allows enough vertical space to display dialog items
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		setButton = (Button) findViewById(R.id.custom_dialog_button_set);
		cancelButton = (Button) findViewById(R.id.custom_dialog_button_cancel);
		seekBar = (SeekBar) findViewById(R.id.custom_dialog_seekbar);
		// The layout must define custom_dialog_checkbox as well as the seek bar and buttons, or
		// these fields stay null.
		checkBox = (CheckBox) findViewById(R.id.custom_dialog_checkbox);
	}

	// sets the listener that will be executed when the "Set" button is clicked
	public void setSetButtonListener(View.OnClickListener listener) {
		setButton.setOnClickListener(listener);
	}

	// sets the listener that will be executed when the "Cancel" button is clicked
	public void setCancelButtonListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	// sets the listener that will be executed when the seek bar is scrolled
	public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	// sets the listener that will be executed when the checkbox is checked or unchecked
	public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}

	// dismiss the dialog when the user clicks outside of it (anywhere on the screen)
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

	// sets the dialog title
	public void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.custom_dialog_title);
		titleView.setText(title);
	}

	// sets the maximum value of the seek bar
	public void setMax(int max) {
		// Set this before the progress, since SeekBar clamps progress to 0..max. With max 50,
		// setProgress(80) gives 50.
		seekBar.setMax(max);
	}

	// sets the progress of the seek bar
	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	// gets the progress of the seek bar
	public int getProgress() {
		// Always within 0..max, because of that clamping.
		return seekBar.getProgress();
	}

	// enables or disables the seek bar
	public void setSeekBarEnabled(boolean enabled) {
		// A disabled bar ignores touches, but setProgress still changes it.
		seekBar.setEnabled(enabled);
	}

	// sets the status of the checkbox
	public void setCheckBoxChecked(boolean checked) {
		// setChecked fires the OnCheckedChangeListener when the state changes. Set the initial
		// state before calling setCheckBoxListener so setup does not trigger it.
		checkBox.setChecked(checked);
	}

}
