/*
 * Ends the walkthrough on click through the activity's finish, which reports RESULT_OK.
 */
package org.talratix.octo.walkthrough;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	 final SlidePageFragmentAcitivity activity;
 
	SkipClickListener(SlidePageFragmentAcitivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
};
