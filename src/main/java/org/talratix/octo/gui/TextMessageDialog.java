package org.talratix.octo.gui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.talratix.octo.R;

/**
 * Collects a phone number, a message and an "always ask" flag. Set and Cancel behaviour comes from
 * the caller's listeners.
 */
public class TextMessageDialog extends Dialog {

	private Button setButton;
	private Button cancelButton;
	private EditText phoneNumberField;
	private EditText messageField;
	private CheckBox askCheckBox;
	
	public TextMessageDialog(Activity context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the layout
		setContentView(R.layout.custom_dialog_text_message);
		
		// allows enough vertical space to display dialog items
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// get reference to layout elements
		setButton = (Button) findViewById(R.id.custom_dialog_button_set);
		cancelButton = (Button) findViewById(R.id.custom_dialog_button_cancel);
		phoneNumberField = (EditText) findViewById(R.id.custom_dialog_phone_number);
		messageField = (EditText) findViewById(R.id.custom_dialog_text_message);
		askCheckBox = (CheckBox) findViewById(R.id.custom_dialog_text_ask);
	}
	
	// sets the dialog title
	public void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.custom_dialog_title);
		titleView.setText(title);
	}

	// sets the listener that will be executed when the "Set" button is clicked
	public void setSetButtonListener(View.OnClickListener listener) {
		setButton.setOnClickListener(listener);
	}

	// sets the listener that will be executed when the "Cancel" button is clicked
	public void setCancelButtonListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
	
	// gets the length of the text in the phone number field
	public int getPhoneNumberLength() {
		// Counts every character, so a non-zero length does not mean a number parses. For example,
		// "555-1234" has length 8 but getPhoneNumber returns null.
		return phoneNumberField.getText().length();
	}

	// gets the phone number entered by the user and converts it to a long.
	// if there is no integer value in the field, return null.
	// also returns null if the field is left blank.
	public Long getPhoneNumber()
	{
		Long number = null;
		try {
			// Only an optional sign followed by digits, within Long's range, parses. Spaces or
			// dashes give null, and leading zeros are lost: "0123" becomes 123.
			number = Long.parseLong(this.phoneNumberField.getText().toString());
		} catch (NumberFormatException e) {
			// the field is blank or holds no valid number, so null is returned
		}
		return number;
	}
	
	// sets the phone number field based on the parameter. if the parameter is null,
	// the phone number field is left unchanged
	public void setPhoneNumber(Long phoneNumber) {
		if( phoneNumber != null ) {
			// Written back with toString, so no leading zeros or formatting are restored.
			phoneNumberField.setText(phoneNumber.toString());
		}
	}
	
	// gets the message text entered by the user
	// if the user entered no text, return null
	public String getMessageText()
	{
		// Only an exactly empty field gives null. Whitespace-only text is returned as it is.
		return messageField.getText().toString().equals("") ? null : messageField.getText().toString();
	}
	
	// sets the message textfield based on the contents of the parameter.
	// if the parameter is null, then the text field is left unchanged
	public void setMessageText(String message) {
		// Null keeps the current text; an empty string clears the field.
		if (message != null) {
			messageField.setText(message);
		}
	}
	
	// gets the current value of the "always ask" check box
	public boolean isAskChecked() {
		return askCheckBox.isChecked();
	}
	
	// sets the value of the "always ask" check box
	public void setAskChecked(boolean checked){
		askCheckBox.setChecked(checked);
	}
}
