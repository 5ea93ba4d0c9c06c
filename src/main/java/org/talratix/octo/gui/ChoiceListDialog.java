package org.talratix.octo.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;

/**
 * One dialog that shows a radio list, a check list or a custom list. The last show method called
 * decides which adapter the ListView uses.
 */
public class ChoiceListDialog extends Dialog {

	private Button setButton;
	private Button cancelButton;
	private ListView listView;
	private RadioListAdapter radioAdapter;
	private CheckListAdapter checkAdapter;
	private CustomListAdapter customAdapter;
	private Context context;
	
	public ChoiceListDialog(Context context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the dialog layout
		this.setContentView(R.layout.custom_dialog);
		// allows enough vertical space to display dialog items
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Kept because the adapters are built later, in the show methods, not in the constructor.
		this.context = context;
		
		this.setButton = (Button) this.findViewById(R.id.custom_dialog_button_set);
		this.cancelButton = (Button) this.findViewById(R.id.custom_dialog_button_cancel);
		this.listView = (ListView) this.findViewById(R.id.custom_dialog_list);
	}
	
	// display a list of radio buttons. Only one item can be selected at a time,
	// and the item at 'selectedIndex' is the default selection
	public void showRadioList(ArrayList items, int selectedIndex) {
		this.radioAdapter = new RadioListAdapter(this.context, items, selectedIndex);
		this.listView.setAdapter(this.radioAdapter);
	}
	
	// display a list of checkboxes. Any combination of items can be checked at a time,
	// and 'defaultCheckedItems' holds a Boolean per item telling whether it is checked by default
	public void showCheckList(ArrayList items, ArrayList defaultCheckedItems) {
		this.checkAdapter = new CheckListAdapter(this.context, items, defaultCheckedItems);
		this.listView.setAdapter(this.checkAdapter);
	}
	
	// display a list of user-defined layouts that can be clicked on at any time.
	// clicking executes the listener passed here.
	// in a custom list, the "Set" and "Cancel" buttons are invisible.
	public void showCustomList(ArrayList layouts, View.OnClickListener listener) {
		// Hiding the button row is permanent for this dialog; a later showRadioList or
		// showCheckList call does not bring the buttons back.
		this.findViewById(R.id.custom_dialog_button_layout).setVisibility(View.GONE);
		this.customAdapter = new CustomListAdapter(this.context, layouts, listener);
		this.listView.setAdapter(this.customAdapter);
	}
	
	// sets the listener that will be executed when the "Set" button is clicked
	public void setSetButtonListener(View.OnClickListener listener) {
		this.setButton.setOnClickListener(listener);
	}
	
	// sets the listener that will be executed when the "Cancel" button is clicked
	public void setCancelButtonListener(View.OnClickListener listener) {
		this.cancelButton.setOnClickListener(listener);
	}
	
	// returns the index at which the selected radio button is located
	public int getSelectedIndex() {
		// Call only after showRadioList; until then radioAdapter is null and this throws a
		// NullPointerException.
		return this.radioAdapter.getSelectedIndex();
	}
	
	// returns the list of items, with null at the positions that are not checked
	public ArrayList getCheckedItems() {
		// Call only after showCheckList. This returns the adapter's own list, not a copy, so later
		// taps change what the caller holds.
		return this.checkAdapter.getCheckedItems();
	}
	
	// sets the dialog title
	public void setTitle(String title) {
		TextView titleView = (TextView) this.findViewById(R.id.custom_dialog_title);
		titleView.setText(title);
	}
	
	// enables the user to close the dialog by touching outside of the dialog
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event outside the window's hit rect dismisses the dialog, not only a press down.
		// The event is still passed to super afterwards.
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			// only dismiss if the event was outside the bounds of the dialog
			this.dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
