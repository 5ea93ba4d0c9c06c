/*
 * Advances the walkthrough one page per click, or closes it once PageChangeListener has relabeled
 * the button on the last page.
 */
package org.talratix.octo.walkthrough;

import android.view.View;

import org.talratix.octo.R;

class NextClickListener implements View.OnClickListener {
	final SlidePageFragmentAcitivity activity;

	NextClickListener(SlidePageFragmentAcitivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The label, not the page index, decides the action, so this relies on PageChangeListener
		// keeping the text in step.
		if (this.activity.nextButton.getText().equals(
				this.activity.getString(R.string.next))) {
			this.activity.pager.setCurrentItem(1 + this.activity.pager
					.getCurrentItem());
		} else
			this.activity.finish();
	}
};
