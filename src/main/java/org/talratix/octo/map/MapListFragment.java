/*
 * Fragment showing map profiles in an expandable list. onCreateView inflates the layout and finds
 * the list and empty-text views. bindAdapter must come after that, since it hands those views to a
 * new MapProfileListAdapter built over the overlay manager.
 */
package org.talratix.octo.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.talratix.octo.R;

public class MapListFragment extends Fragment
{
	private ExpandableListView listView;
	private MapProfileListAdapter adapter;
	private TextView emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.map_layout_list, container, false); 
		listView = (ExpandableListView) view.findViewById(R.id.map_list);
		emptyView = (TextView) view.findViewById(R.id.no_profile_added);
        return view;
	}
	
	public void bindAdapter(MapsActivity mapsActivity, ProfileOverlayManager source)
	{
		adapter = new MapProfileListAdapter(mapsActivity, source);
		adapter.setEmptyView(emptyView);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	
	public void refreshList()
	{
		// Calls made before bindAdapter have no adapter and do nothing.
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
}
