/*
 * When the search view loses focus, hides the soft keyboard and brings back the activity's
 * controls; gaining focus does nothing here.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchFocusLostListener implements View.OnFocusChangeListener {
	
	final MapsActivity activity;
	
	SearchFocusLostListener(MapsActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// SearchTextWatcher hides the controls while text is entered.
		if (!hasFocus) {
			InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            activity.showControls();
        }
	}
}
