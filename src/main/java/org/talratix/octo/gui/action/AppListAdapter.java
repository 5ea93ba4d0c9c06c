/*
 * Shows a list of ApplicationInfo entries, one row for each entry, with the package name as the
 * label and the application icon beside it. Rows are recycled through an AppViewHolder stored in
 * the view's tag.
 */
package org.talratix.octo.gui.action;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.talratix.octo.R;

public class AppListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List apps;

    public AppListAdapter(Context context, List apps) {
	this.apps = apps;
	mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
	return apps.size();
    }
    public ApplicationInfo getApp(int position) {
	return (ApplicationInfo) apps.get(position);
    }
    public Object getItem(int position) {
	return getApp(position);
    }

    public long getItemId(int position) {
	return position;
    }

    /**
     * The first use of a row inflates it and caches its two child views in a holder; recycled rows
     * reuse that holder. The icon is loaded again from the package manager on every bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
	final AppViewHolder holder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.custom_dialog_row_text,
		    null);
	    holder = new AppViewHolder();
	    holder.label = (TextView) convertView.findViewById(R.id.app_name);
	    holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
	    convertView.setTag(holder);
	} else {
	    holder = (AppViewHolder) convertView.getTag();
	}
	holder.label.setText(getApp(position).packageName);
	holder.icon.setImageDrawable(getApp(position).loadIcon(mInflater.getContext().getPackageManager()));
	return convertView;
    }
}
