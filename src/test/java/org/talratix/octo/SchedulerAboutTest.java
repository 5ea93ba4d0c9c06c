/*
 * Checks the about screen: its version text and the underline on the feedback and rate links. It
 * also checks what each link does, first with no app to take its intent, then with a mail app and
 * a store registered.
 */
package org.talratix.octo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchedulerAboutTest {

	@Test
	public void aboutShowsVersionAndOpensFeedbackAndRating() {
		SchedulerAbout about = Robolectric.buildActivity(SchedulerAbout.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.panda_tasker_version)).getText().toString());
		for (int id : new int[] { R.id.panda_tasker_feedback, R.id.panda_tasker_rateus }) {
			CharSequence label = ((TextView) about.findViewById(id)).getText();
			// Each link label must carry exactly one UnderlineSpan across its whole text.
			assertEquals(1, ((Spanned) label).getSpans(0, label.length(), UnderlineSpan.class).length);
		}

		// No app takes either intent: each link says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.panda_tasker_feedback).performClick();
		assertEquals(about.getString(R.string.feedback_app_not_found), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.panda_tasker_rateus).performClick();
		assertEquals(about.getString(R.string.market_app_not_found), ShadowToast.getTextOfLatestToast());
		// Neither failed click left a started activity behind.
		assertNull(shadowOf(about).getNextStartedActivity());

		// With a mail app and a store, each link opens its intent.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.talratix.octo"));
		// Registers a handler for each intent, so startActivity now finds a match.
		handle(mail);
		handle(store);
		about.findViewById(R.id.panda_tasker_feedback).performClick();
		Intent sent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("mailto", sent.getData().getScheme());
		// The subject must equal the app_name string.
		assertEquals("Octo", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.panda_tasker_rateus).performClick();
		Intent rate = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(store.getData(), rate.getData());
		// Only the two toasts from the failed clicks count here; the successful clicks added none.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private static void handle(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "other.app.Main";
		// Registers a made-up package and activity as resolving the given intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}
