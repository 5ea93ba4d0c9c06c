/*
 * About screen that shows the installed version name. It turns the feedback and rate-us labels
 * into underlined, clickable labels whose handlers receive this activity.
 */
package org.talratix.octo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import org.talratix.octo.utils.OctoLog;

public class SchedulerAbout extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduler_about);

		TextView versionText = (TextView) findViewById(R.id.panda_tasker_version);
		try {
			versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (final PackageManager.NameNotFoundException e) {
			OctoLog.debug("OctoLogTag", "About - error getting verisonName");
			versionText.setText("");
		}

		TextView tv = (TextView) findViewById(R.id.panda_tasker_feedback);
		tv.setText(underline("" + tv.getText()));
		tv.setOnClickListener(new FeedbackClickListener(this));

		TextView tvr = (TextView) findViewById(R.id.panda_tasker_rateus);
		tvr.setText(underline("" + tvr.getText()));
		tvr.setOnClickListener(new RateUsClickListener(this));
	}

	/**
	 * Turning getText into a String drops any styling the label had. The text is then parsed as
	 * HTML inside <u> tags.
	 */
	private CharSequence underline(String text) {
		return Html.fromHtml("<u>" + text + "</u>");
	}

}
