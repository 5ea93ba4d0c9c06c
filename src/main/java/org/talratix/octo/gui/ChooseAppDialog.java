package org.talratix.octo.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.talratix.octo.R;
import org.talratix.octo.gui.action.AppListAdapter;

/**
 * Lists every installed application for the user to pick from. What the Set and Cancel buttons do
 * is left entirely to the caller's listeners.
 */
public class ChooseAppDialog extends Dialog {

	private Button setButton;
	private Button cancelButton;	
	private ListView appList;
	
	public ChooseAppDialog(Activity context) {
		super(context, R.style.PandaTaskerMapDialog);
		// sets the layout
		setContentView(R.layout.custom_dialog_choose_app);
		
		// allows enough vertical space to display dialog items
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// get reference to layout elements
		setButton = (Button) findViewById(R.id.custom_dialog_button_set);
		cancelButton = (Button) findViewById(R.id.custom_dialog_button_cancel);
		appList = (ListView) findViewById(R.id.app_list);
		
		// create list of installed applications
		PackageManager pm = context.getPackageManager();
		// The list is read once, when the dialog is built, so apps installed or removed while it
		// is open are not reflected. GET_META_DATA makes each ApplicationInfo carry its meta-data
		// bundle.
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		// sets the app list adapter
		appList.setAdapter(new AppListAdapter(context, apps));
		
	}
	
	// sets the dialog title
	public void setTitle(String title) {
		// Must run after setContentView, which the constructor already does; the title view is
		// looked up again on each call.
		TextView titleView = (TextView) findViewById(R.id.custom_dialog_title);
		titleView.setText(title);
	}
	
	// sets the listener that will be executed when the "Set" button is clicked
	public void setSetButtonListener(View.OnClickListener listener) {
		setButton.setOnClickListener(listener);
	}
	
	// sets the listener that will be executed when the "Cancel" button is clicked
	public void setCancelButtonListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
	
}
