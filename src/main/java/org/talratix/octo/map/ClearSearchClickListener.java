/*
 * Click handler that clears the activity's search field and then hides the soft keyboard for that
 * field's window.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearSearchClickListener implements View.OnClickListener {
	
	final MapsActivity activity;
	
	ClearSearchClickListener(MapsActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {

		// Clear the text in the search field.
		activity.searchView.getText().clear();
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
		imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
