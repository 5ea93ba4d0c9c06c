/*
 * Main screen hosting two tabs, each filled by an embedded activity: the map viewer first, then
 * the timed viewer. On creation it refreshes the status icon through the notification controller.
 * It then sets the static inflater and tab host that addTab reads, so those must be set before any
 * addTab call.
 */
package org.talratix.octo;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.talratix.octo.map.MapsActivity;
import org.talratix.octo.timed.SchedulerTimedViewer;

public class SchedulerTabActivity extends TabActivity {

	public static boolean active = false;
	private static TabHost tabHost;
	private static TabHost.TabSpec tabSpec;
	private static Intent intent;
	private static LayoutInflater inflater;
	/**
	 * One params object with width matching the parent and weight 0.5, shared by every tab view so
	 * each tab gets an equal share.
	 */
	private static final ViewGroup.LayoutParams tabItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);

	// tab elements
	private View tabItemView;
	private ImageView tabImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduler_tab);

		NotificationController.getInstance(this).refresh();
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		tabHost = getTabHost();
		tabHost.getTabWidget().setDividerDrawable(null);

		active = true;
		addTab(this, MapsActivity.class, "drawable/panda_tasker_selector_map");
		addTab(this, SchedulerTimedViewer.class, "drawable/panda_tasker_selector_timed");

	}

	public void addTab(Activity activity, Class<?> intentClass, String iconName) {
		tabItemView = inflater.inflate(R.layout.scheduler_tab_item, getTabWidget(), false);
		tabItemView.setLayoutParams(tabItemLayoutParams);
		// iconName uses the "type/name" form, so no default type is passed. An unknown name yields
		// 0, and getDrawable then throws Resources.NotFoundException.
		final int resourceId = getResources().getIdentifier(iconName, null, getPackageName());
		final Drawable iconDrawable = getResources().getDrawable(resourceId);
		tabImage = (ImageView) tabItemView.findViewById(R.id.tab_image);
		tabImage.setImageDrawable(iconDrawable);

		intent = new Intent(activity, intentClass);
		tabSpec = tabHost.newTabSpec("home").setIndicator(tabItemView).setContent(intent);

		tabHost.addTab(tabSpec);
	}

}
