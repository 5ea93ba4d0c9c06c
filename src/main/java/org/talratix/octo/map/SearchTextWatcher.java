/*
 * Drives the search view as text changes. The controls are hidden while text is inserted and shown
 * again on deletions, and some edits start a geocode lookup that refills the result list.
 */
package org.talratix.octo.map;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import org.talratix.octo.map.geo.GeocodeTask;

class SearchTextWatcher implements TextWatcher {
	
	final MapsActivity activity;
	final ArrayAdapter resultAdapter;
	
	SearchTextWatcher(MapsActivity activity, ArrayAdapter resultAdapter) {
		
		this.activity = activity;
		this.resultAdapter = resultAdapter;
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start != 0) {
			// Typing one character at a time gives count 1, so every keystroke after position 0
			// starts a lookup. Pasting three characters gives count 0 and starts none.
			if (count % 3 == 1) {
				GeocodeTask geocodeTask = new GeocodeTask(
						MapsActivity.currentActivity, resultAdapter, activity.searchView);
				resultAdapter.clear();
				geocodeTask.execute(activity.searchView.getText().toString());
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// after is 0 only for a pure deletion, such as a backspace.
		if (after == 0)
			activity.showControls();
		else
			activity.hideControls();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
