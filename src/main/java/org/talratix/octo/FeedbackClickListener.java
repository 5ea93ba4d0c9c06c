/*
 * Sends feedback by handing a mailto: compose intent to a mail app, starting it from the about
 * screen that the listener holds.
 */
package org.talratix.octo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens a feedback message to send from the about screen.
 */
class FeedbackClickListener implements View.OnClickListener {

	final SchedulerAbout schedulerAbout;

	FeedbackClickListener(SchedulerAbout about) {
		schedulerAbout = about;
	}

	@Override
	public void onClick(View v) {
		// ACTION_SENDTO with a bare mailto: URI targets only apps that handle that scheme, and it
		// leaves the recipient empty for the user.
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, schedulerAbout.getString(R.string.app_name));
		// Throws when no app handles mailto: URIs; the user then gets a toast instead of a crash.
		try {
			schedulerAbout.startActivity(intent);
		} catch (final Exception e) {
			Toast.makeText(schedulerAbout, schedulerAbout.getString(R.string.feedback_app_not_found), Toast.LENGTH_LONG).show();
		}
	}
}
