package org.talratix.octo.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.talratix.octo.R;

/**
 * Seek bar dialog with Set and Cancel buttons. It has no getter, so the chosen value reaches the
 * caller only through the seek bar listener.
 */
public class SeekBarDialog extends Dialog {

	private Button setButton;
	private Button cancelButton;
	private SeekBar seekBar;

	public SeekBarDialog(Context context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the dialog layout
		setContentView(R.layout.custom_dialog_radio);
		// allows enough vertical space to display dialog items
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		setButton = (Button) findViewById(R.id.custom_dialog_button_set);
		cancelButton = (Button) findViewById(R.id.custom_dialog_button_cancel);
		seekBar = (SeekBar) findViewById(R.id.custom_dialog_seekbar);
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

	// dismiss the dialog when the user clicks outside of it (anywhere on the screen)
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		// Any event outside the window's hit rect dismisses the dialog, including moves. The event
		// still goes to super.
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
		// Call before setProgress, because SeekBar clamps progress to 0..max. With max 50,
		// setProgress(80) gives 50.
		seekBar.setMax(max);
	}

	// sets the progress of the seek bar
	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

}
