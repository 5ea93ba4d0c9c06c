/*
 * Backs a list of text rows with check boxes. For each position it keeps the item itself when
 * checked and null when not, in a list that the constructor fills with nulls before applying the
 * Boolean defaults. Each getView call hangs a CheckRowClickListener on the row; the listener flips
 * that entry and asks for a redraw, and getView copies the entry into the box.
 */
package org.talratix.octo.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;

public class CheckListAdapter extends BaseAdapter {
	
	ArrayList items;
	ArrayList checked;
	private LayoutInflater inflater;
	
	public CheckListAdapter(Context context, ArrayList items, ArrayList defaultCheckedItems) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.checked = new ArrayList();
		for(Object item: items) {
			this.checked.add(null);
		}
		applyChecked(defaultCheckedItems);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// the view is reused every time, so if it is null, we have to inflate it for the first time
		if (view == null) {
			// inflate the row layout
			view = this.inflater.inflate(R.layout.custom_dialog_row_checkbox, null);
		}
		View row = view.findViewById(R.id.custom_dialog_row);
		TextView text = (TextView) view.findViewById(R.id.custom_dialog_row_text);
		// Items must be CharSequence, or this cast throws.
		text.setText((CharSequence)this.items.get(position));
		CheckBox check = (CheckBox) view.findViewById(R.id.custom_dialog_row_checkbox);
		check.setChecked( this.checked.get(position) != null );
		
		// create click listener for the row
		CheckRowClickListener listener = new CheckRowClickListener(this, position);
		// A fresh listener per call, because a recycled row view can now show a different
		// position.
		row.setOnClickListener(listener);
		
		// don't respond when the user clicks the checkbox directly
		check.setClickable(false);
		
		return view;
	}
	
	private void applyChecked(ArrayList defaultCheckedItems) {
		for(int i=0; i<defaultCheckedItems.size(); i++) {
			// defaultCheckedItems must hold Booleans and be no longer than items, or set throws; a
			// shorter list leaves the later rows unchecked.
			if( ((Boolean) defaultCheckedItems.get(i)).booleanValue() ) {
				this.checked.set(i, this.items.get(i));
			} else {
				this.checked.set(i, null);
			}
		}
	}
	
	public ArrayList getCheckedItems() {
		// Returns the adapter's own list, not a copy, so later row clicks still change it.
		return this.checked;
	}

}
