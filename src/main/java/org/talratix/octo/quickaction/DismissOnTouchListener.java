/*
 * Touch handler that closes the drop-down popup's window on a touch outside it. It consumes that
 * event and passes every other one on.
 */
package org.talratix.octo.quickaction;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {

	final DropDownPopup menu;

	DismissOnTouchListener(DropDownPopup popupMenu) {
		menu = popupMenu;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			menu.window.dismiss();
			return true;
		}
		return false;
	}
}
