/*
 * Pops up the map menu anchored at the clicked view, and the activity handles the chosen item.
 */
package org.talratix.octo.map;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import org.talratix.octo.R;

class OverflowMenuClickListener implements View.OnClickListener {
	
	final MapsActivity activity;
	
	OverflowMenuClickListener(MapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// A new popup is built and inflated on each click.
		PopupMenu mapMenu = new PopupMenu(activity, v);
		mapMenu.setOnMenuItemClickListener(activity);

		MenuInflater inflater = mapMenu.getMenuInflater();

		inflater.inflate(R.menu.map_menu, mapMenu.getMenu());
			

		mapMenu.show();

	}

}
