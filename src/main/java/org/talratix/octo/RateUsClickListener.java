/*
 * Click handler for the About screen's rate-us label. It opens the app's store page through a
 * market URI and shows a long toast when that fails.
 */
package org.talratix.octo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class RateUsClickListener implements View.OnClickListener {

	final SchedulerAbout schedulerAbout;

	RateUsClickListener(SchedulerAbout about) {
		schedulerAbout = about;
	}

	@Override
	public void onClick(View v) {
		final Uri uri = Uri.parse("market://details?id=" + schedulerAbout.getApplicationContext().getPackageName());
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// When no app handles the market scheme, startActivity throws ActivityNotFoundException,
		// which is caught below.
		try {
			schedulerAbout.startActivity(intent);
		} catch (final Exception e) {
			Toast.makeText(schedulerAbout, schedulerAbout.getString(R.string.market_app_not_found), Toast.LENGTH_LONG).show();
		}
	}
}
