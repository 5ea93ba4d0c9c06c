/*
 * Selects one row of a RadioListAdapter by setting its flag true and every other flag false, so
 * getSelectedIndex finds that position, then asks the list to redraw.
 */
package org.talratix.octo.gui;

import android.view.View;

class RadioRowClickListener implements View.OnClickListener {

	final RadioListAdapter adapter;
	final int position;
	
	RadioRowClickListener(RadioListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// deselect all items except the one that was clicked
		for(int i=0; i<adapter.selection.size(); i++) {
			if(i != this.position) {
				adapter.selection.set(i, false);
			} else {
				adapter.selection.set(i, true);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

}
