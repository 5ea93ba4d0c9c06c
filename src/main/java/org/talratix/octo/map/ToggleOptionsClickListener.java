/*
 * Click handler that shows or hides the creator dialog's options panel.
 */
package org.talratix.octo.map;

import android.view.View;

class ToggleOptionsClickListener implements View.OnClickListener {
	
	final MapProfileCreatorDialog dialog;
	final View optionsView;
	
	ToggleOptionsClickListener(MapProfileCreatorDialog dialog, View optionsView) {
		this.dialog = dialog;
		this.optionsView = optionsView;
	}
	
	@Override
    public void onClick(View view) {
		// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE; hiding uses GONE,
		// which frees the panel's layout space.
		if (optionsView.getVisibility() == View.VISIBLE) {
			optionsView.setVisibility(View.GONE);
		} else {
			optionsView.setVisibility(View.VISIBLE);
		}
    }
}
