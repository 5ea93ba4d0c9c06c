/*
 * Toggles one row of a CheckListAdapter: it swaps that position's entry between null and the item,
 * then calls notifyDataSetChanged so getView redraws the check box.
 */
package org.talratix.octo.gui;

import android.view.View;

class CheckRowClickListener implements View.OnClickListener {

	final CheckListAdapter adapter;
	final int position;
	
	CheckRowClickListener(CheckListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if( this.adapter.checked.get(this.position) == null ) {
			this.adapter.checked.set(this.position, this.adapter.items.get(this.position));
		} else {
			this.adapter.checked.set(this.position, null);
		}
		this.adapter.notifyDataSetChanged();
	}

}
