/*
 * Keeps the walkthrough controls in step with the visible page: on the last slide the button reads
 * as exit and the skip link is hidden, and on every other slide they revert.
 */
package org.talratix.octo.walkthrough;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.talratix.octo.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final SlidePageFragmentAcitivity activity;

	PageChangeListener(SlidePageFragmentAcitivity activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		// Reads the pager's current item instead of position; with six images the last index is 5.
		// NextClickListener compares against these exact strings.
		if (this.activity.pager.getCurrentItem() == SlidePageFragmentAcitivity.slideImages.length - 1) {
			this.activity.nextButton.setText(this.activity.getString(R.string.exit));
			this.activity.skipView.setVisibility(View.GONE);
		} else {
			this.activity.nextButton.setText(this.activity.getString(R.string.next));
			this.activity.skipView.setVisibility(View.VISIBLE);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
