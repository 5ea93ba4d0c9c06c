/*
 * Hosts the walkthrough: a ViewPager of SlidePageFragments, a skip link and a next/exit button.
 * Each control is wired to a small listener class that reaches back into the package-private
 * pager, skipView and nextButton fields. slideImages fixes both the page count and which image
 * each page shows. Every way out goes through the overridden finish, which sets RESULT_OK. Images
 * are decoded in two passes: bounds first, then a sampled decode sized by calculateSampleSize.
 */
package org.talratix.octo.walkthrough;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import org.talratix.octo.R;

public class SlidePageFragmentAcitivity extends FragmentActivity {
	/**
	 * Shared by the adapter for the page count, by each fragment for its image and by
	 * PageChangeListener to spot the last page.
	 */
	public static final Integer[] slideImages = {
			R.drawable.scheduler_walkthrough_step1,
			R.drawable.scheduler_walkthrough_step2,
			R.drawable.scheduler_walkthrough_step3,
			R.drawable.scheduler_walkthrough_step4,
			R.drawable.scheduler_walkthrough_step5,
			R.drawable.scheduler_walkthrough_step6 };
	ViewPager pager;
	TextView skipView;
	private PagerAdapter pagerAdapter;
	Button nextButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduler_walkthrough);
		this.pager = (ViewPager) findViewById(R.id.pager);
		this.pagerAdapter = new SlidePagerAdapter(this, getSupportFragmentManager(),
				slideImages.length);
		this.pager.setAdapter(this.pagerAdapter);

		this.pager.setOnPageChangeListener(new PageChangeListener(this));
		this.skipView = ((TextView) findViewById(R.id.walkthrough_skip));
		this.skipView.setOnClickListener(new SkipClickListener(this));
		this.nextButton = ((Button) findViewById(R.id.next_button));
		this.nextButton.setOnClickListener(new NextClickListener(this));
	}

	public void onBackPressed() {
		// Back steps to the previous page; only page 0 falls through to the default behavior.
		if (this.pager.getCurrentItem() == 0)
			super.onBackPressed();
		else
			this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
	}

	public void finish() {
		Intent result = new Intent();
		// Set on every close, so the caller sees RESULT_OK whether the user skipped or reached the
		// end.
		setResult(RESULT_OK, result);
		super.finish();
	}

	public static Bitmap loadScaledBitmap(Resources resources, int id,
			int dstWidth, int dstHeight) {
		BitmapFactory.Options details = new BitmapFactory.Options();
		details.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.decodeResource(resources, id, details);
		details.inSampleSize = calculateSampleSize(details, dstWidth, dstHeight);
		details.inJustDecodeBounds = false;
		Bitmap result = BitmapFactory.decodeResource(resources, id, details);
		return result;
	}

	// Largest power of two that keeps both half-dimensions above the requested size
	public static int calculateSampleSize(BitmapFactory.Options options,
			int dstWidth, int dstHeight) {
		int inSampleSize = 1;

		int height = options.outHeight;
		int width = options.outWidth;
		// If the image already fits within both target dimensions, the sample size stays 1.
		if ((height > dstHeight) || (width > dstWidth)) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Example with a 2800 by 2024 image and a 350 by 253 target: the halves are 1400 by
			// 1012. 1400>350 and 1012>253 give 2, then 700>350 and 506>253 give 4. At that point
			// 350 is not above 350, so the loop stops at 4 and decodes about 700 by 506.
			while ((halfHeight / inSampleSize > dstHeight)
					&& (halfWidth / inSampleSize > dstWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
