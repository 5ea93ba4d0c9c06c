/*
 * Activity shown as a dialog that reads title, subject, message and action strings from its
 * launching intent's extras and shows the first three. It wires the Set button to
 * SendSmsClickListener and Cancel to ReminderCancelListener, and both get this activity. The
 * intent must carry extras, since getExtras is used without a null check.
 */
package org.talratix.octo.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import org.talratix.octo.R;

// dialog showing a reminder's title, subject and message
public class CustomDialogReminder extends Activity {
	private String title;
	String subject;
	String message;
	String action;
	private Button setButton;
	private Button cancelButton;
	private TextView subjectView;
	private TextView bodyView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.custom_dialog_reminder);
    	// The width fills the parent while the height follows the content.
    	getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		subjectView = (TextView) findViewById(R.id.custom_dialog_subject);
		bodyView = (TextView) findViewById(R.id.custom_dialog_text_body);
		setButton = (Button) findViewById(R.id.custom_dialog_button_set);
		cancelButton = (Button) findViewById(R.id.custom_dialog_button_cancel);
		Bundle extras = getIntent().getExtras();
		title = (String)extras.get("title");
		subject = (String)extras.get("subject");
		message = (String)extras.get("message");
		action = (String)extras.get("action");
		showTitle(title);
		showSubject(subject);
 		showMessage(message);
		setButton.setOnClickListener(new SendSmsClickListener(this));
		cancelButton.setOnClickListener(new ReminderCancelListener(this));
    }
	
	public void showTitle(String text) {
		TextView titleView = (TextView) findViewById(R.id.custom_dialog_title);
		titleView.setText(text);
	}
	public void showSubject(String text) {
		// A null subject or message leaves the layout's existing text in place, while showTitle
		// sets the title even when it is null.
		if (text != null) {
			subjectView.setText(text);
		}
	}
	public void showMessage(String text) {
		if (text != null) {
			bodyView.setText(text);
		}
	}
}
