/*
 * Binds a list of strings to row views for a dialog list. It reuses any row view Android passes
 * back and attaches one shared click listener to each row.
 */
package org.talratix.octo.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;

/**
 * Adapter for a list of plain text rows. Every row gets the same click listener, which reads the
 * clicked row's text back to tell the rows apart.
 */
public class CustomListAdapter extends BaseAdapter {
	
	/**
	 * This is a raw list. Every element must be a CharSequence, because getView casts it and the
	 * cast throws ClassCastException otherwise.
	 */
	ArrayList items;
	private View.OnClickListener listener;
	private LayoutInflater inflater;
	
	public CustomListAdapter(Context context, ArrayList items, View.OnClickListener listener) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listener = listener;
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
		// Ids are just positions, so item 3 has id 3.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// the view is reused every time, so if it is null, we have to inflate it for the first time
		if (view == null) {
			// inflate the row layout
			view = this.inflater.inflate(R.layout.custom_dialog_row_custom, null);
		}
		// The listener goes on this inner row view, not on the returned root, so the View a
		// listener receives is the inner row.
		View row = view.findViewById(R.id.custom_dialog_row);
		TextView text = (TextView) view.findViewById(R.id.custom_dialog_row_text);
		text.setText((CharSequence)this.items.get(position));
		
		// the row executes the listener passed to the dialog
		row.setOnClickListener(this.listener);
		
		return view;
	}

}
