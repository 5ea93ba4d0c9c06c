package org.talratix.octo.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;

/**
 * Single-choice adapter. 'selection' holds one Boolean per item, and at most one of them is true.
 */
public class RadioListAdapter extends BaseAdapter {

	private ArrayList items;
	ArrayList selection;
	private LayoutInflater inflater;
	
	public RadioListAdapter(Context context, ArrayList items, int selectedIndex) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		// Must come after items is assigned, because selectIndex sizes 'selection' from items.
		selectIndex(selectedIndex);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			view = this.inflater.inflate(R.layout.custom_dialog_row_radio, null);
		}
		View row = view.findViewById(R.id.custom_dialog_row);
		TextView text = (TextView) view.findViewById(R.id.custom_dialog_row_text);
		text.setText((CharSequence)this.items.get(position));
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.custom_dialog_row_radio);
		radioButton.setChecked( (Boolean)this.selection.get(position) );
		
		// create click listener for the row
		RadioRowClickListener listener = new RadioRowClickListener(this, position);
		row.setOnClickListener(listener);
		// when the user clicks the radio button directly, execute the same action as when the row is clicked
		radioButton.setOnClickListener(listener);
		
		return view;
	}
	
	// sets the selection list to reflect the current value of selectedIndex
	public void selectIndex(int selectedIndex) {
		// An out-of-range index, e.g. -1, leaves every flag false, and getSelectedIndex then
		// returns -1.
		this.selection = new ArrayList();
		// one selection flag per item
		for(int i=0; i<items.size(); i++) {
			if(i == selectedIndex) {
				// select only the selected item
				this.selection.add(true);
			} else {
				this.selection.add(false);
			}
		}
	}
	
	// finds the true element in the list and returns its index
	public int getSelectedIndex() {
		// Returns the first true flag. An empty list or an unselected list gives -1.
		for(int i=0; i<this.selection.size(); i++) {
			if( (Boolean)this.selection.get(i) ) {
				return i;
			}
		}
		return -1; // no list items are selected
	}
	
}
