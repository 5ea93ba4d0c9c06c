/*
 * Runs the six-slide walkthrough activity under Robolectric with native graphics, so slide images
 * decode into real bitmaps that can be compared pixel for pixel. The AsyncTask executor is
 * replaced so image loading runs inline, and the main looper is idled on each slide so the posted
 * result reaches the ImageView. shownSlide picks the current page by the visible hint the pager
 * adapter sets. sampleSize probes calculateSampleSize with invented bitmap bounds against a 350 by
 * 253 target.
 */
package org.talratix.octo.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.talratix.octo.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkthroughTest {

	/**
	 * Indexed by slide position and matched against the header of the page shown; TEXTS does the
	 * same for the description.
	 */
	private static final int[] HEADERS = { R.string.walkthrough_setp1_header, R.string.walkthrough_setp2_header, R.string.walkthrough_setp3_header,
			R.string.walkthrough_setp4_header, R.string.walkthrough_setp5_header, R.string.walkthrough_setp6_header };
	private static final int[] TEXTS = { R.string.walkthrough_setp1, R.string.walkthrough_setp2, R.string.walkthrough_setp3,
			R.string.walkthrough_setp4, R.string.walkthrough_setp5, R.string.walkthrough_setp6 };

	@Test
	public void slidesNextExitAndSkip() {
		// the slide images load on the caller's thread, their result still comes through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SlidePageFragmentAcitivity walkthrough = Robolectric.buildActivity(SlidePageFragmentAcitivity.class).setup().get();
		ViewPager pager = (ViewPager) walkthrough.findViewById(R.id.pager);
		Button next = (Button) walkthrough.findViewById(R.id.next_button);
		View skip = walkthrough.findViewById(R.id.walkthrough_skip);
		assertEquals(6, pager.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			ShadowLooper.idleMainLooper();
			assertEquals(i, pager.getCurrentItem());
			View slide = shownSlide(walkthrough);
			assertEquals(walkthrough.getString(HEADERS[i]), ((TextView) slide.findViewById(R.id.walkthrough_text_header)).getText().toString());
			assertEquals(walkthrough.getString(TEXTS[i]), ((TextView) slide.findViewById(R.id.walkthrough_text_description)).getText().toString());
			BitmapDrawable image = (BitmapDrawable) ((ImageView) slide.findViewById(R.id.walkthrough_image)).getDrawable();
			// The reference is a fresh decode of the same resource in slideImages, so the check
			// follows whatever that array holds.
			assertTrue("image of slide " + i, image.getBitmap().sameAs(BitmapFactory.decodeResource(walkthrough.getResources(), SlidePageFragmentAcitivity.slideImages[i])));
			// On the last slide Next becomes Exit and Skip is hidden.
			assertEquals(walkthrough.getString(i == 5 ? R.string.exit : R.string.next), next.getText().toString());
			assertEquals(i == 5 ? View.GONE : View.VISIBLE, skip.getVisibility());
			// Next is clicked only between slides; the click after the loop, on the last slide,
			// exits.
			if (i < 5) {
				next.performClick();
			}
		}
		next.performClick(); // Exit
		assertTrue(walkthrough.isFinishing());
		// Exit finishes with RESULT_OK; the skip path below asserts only that the activity is
		// finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(walkthrough).getResultCode());

		SlidePageFragmentAcitivity skipped = Robolectric.buildActivity(SlidePageFragmentAcitivity.class).setup().get();
		skipped.findViewById(R.id.walkthrough_skip).performClick();
		assertTrue(skipped.isFinishing());
	}

	@Test
	public void sampleSizeKeepsBothHalvesAboveTheSlideSize() {
		// A 350 by 253 image already matches the target. 1400 by 300 is too short to reduce. 1400
		// by 1012 reduces by 2 to 700 by 506, and 2800 by 2024 reduces by 4 to the same 700 by
		// 506.
		assertEquals(1, sampleSize(350, 253));
		assertEquals(1, sampleSize(1400, 300));
		assertEquals(2, sampleSize(1400, 1012));
		assertEquals(4, sampleSize(2800, 2024));
	}

	private static int sampleSize(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		// Only outWidth and outHeight are filled, as a bounds-only decode would leave them.
		return SlidePageFragmentAcitivity.calculateSampleSize(options, 350, 253);
	}

	/** The pager adapter marks the page shown as the one visible to the user. */
	private static View shownSlide(SlidePageFragmentAcitivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Neighbouring pages the pager keeps alive are fragments here too, so the visible
			// hint, not the list order, picks the shown page.
			if (fragment.getUserVisibleHint()) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no slide shown");
	}
}
