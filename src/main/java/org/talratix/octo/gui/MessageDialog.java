package org.talratix.octo.gui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.talratix.octo.R;

/**
 * Message dialog with an optional "never show again" box. positiveButton, negativeButton and
 * titleView are BaseDialog fields; they are filled here after setContentView.
 */
public class MessageDialog extends BaseDialog {

	private TextView messageView;
	private CheckBox neverShowAgainBox;
	private TextView neverShowAgainText;
	
	public MessageDialog(Context context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the dialog layout
		this.setContentView(R.layout.custom_dialog_message);
		// allows enough vertical space to display dialog items
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		this.positiveButton = (Button) this.findViewById(R.id.custom_dialog_button_set);
		this.negativeButton = (Button) this.findViewById(R.id.custom_dialog_button_cancel);
		this.messageView = (TextView) this.findViewById(R.id.custom_dialog_content);
		this.neverShowAgainBox = (CheckBox) this.findViewById(R.id.never_show_again);
		this.neverShowAgainText = (TextView) this.findViewById(R.id.never_show_again_text);
		this.titleView = (TextView) this.findViewById(R.id.custom_dialog_title);
		
		// make message field scrollable
		messageView.setMovementMethod(new ScrollingMovementMethod());
	}
	
	// changes the text displayed on the set button
	public void setSetButtonText(String text) {
		this.positiveButton.setText(text);
	}
	
	// sets the listener that will be executed when the "Set" button is clicked
	@Override
	public void setPositiveListener(View.OnClickListener listener) {
		// Only attaches the listener and does not dismiss the dialog; the listener must close it
		// if needed. It replaces any earlier listener.
		this.positiveButton.setOnClickListener(listener);
	}
	
	// sets the listener that will be executed when the "Never show again" box is toggled
	public void setNeverShowAgainListener(CompoundButton.OnCheckedChangeListener listener) {
		this.neverShowAgainBox.setOnCheckedChangeListener(listener);
	}
	
	// display the message
	public void setMessage(String message) {
		// A null message leaves whatever text was shown before; an empty string clears it.
		if (message != null) {
			this.messageView.setText(message);
		}
	}
	
	// sets whether the "Never show this message again" check box is checked
	public void setNeverShowAgainChecked(boolean checked) {
		this.neverShowAgainBox.setChecked(checked);
	}
	
	// hides the "Never show this message again" check box and its text
	public void hideNeverShowAgain() {
		// Both the box and its separate label are hidden. GONE also frees the space they took in
		// the layout.
		this.neverShowAgainBox.setVisibility(View.GONE);
		this.neverShowAgainText.setVisibility(View.GONE);
	}
	
}
