/*
 * Expandable list adapter with one group per stored geofence profile. Each profile's action labels
 * are the children, laid out two to a row. Profiles and labels live in a timed ActionListAdapter
 * used only as a store. notifyDataSetChanged reloads that store from DatabaseHelper.getMaps before
 * telling the list to redraw, so callers refresh the list by calling it. Group rows attach
 * listeners that expand or collapse the group, move the map to the profile, and select the profile
 * through the map controller.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.timed.ActionListAdapter;
import org.talratix.octo.utils.OctoLog;

public class MapProfileListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Group positions here are store positions; the store is cleared and refilled on every
	 * notifyDataSetChanged.
	 */
	private ActionListAdapter scheduleStore;
	/**
	 * Optional; it stays null until setEmptyView, and each use checks for null first.
	 */
	private TextView emptyText;
	
	MapsActivity activity;
	/**
	 * Read by ProfileActionClickListener to select the clicked profile on the map.
	 */
	ProfileOverlayManager mapController;

	public MapProfileListAdapter(MapsActivity activity, ProfileOverlayManager mapController) {
		inflater = (LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.mapController = mapController;
		
		scheduleStore = new ActionListAdapter(activity);
	}
	
	public String getDescription(int profileIndex, int labelindex) {
		return scheduleStore.getLabel(profileIndex, labelindex);
	}
	
	/**
	 * The cast holds because entries reach the store only through addProfile.
	 */
	public GeoFenceProfile getProfile(int profileIndex) {
		return (GeoFenceProfile)scheduleStore.getAction(profileIndex);
	}

	@Override
	public int getGroupCount() {
		return scheduleStore.getCount();
	}
	
	@Override
    public int getChildrenCount(int groupPosition) {
    	
    	// A profile with no labels reports one child, so the placeholder "no action added" row can
    	// be shown; e.g. 0 labels gives 1 child.
    	int count = scheduleStore.getLabelCount(groupPosition);
    	
    	if (count == 0) {
    		count = 1;
    	}
    	
    	return count;
    }

	@Override
	public Object getGroup(int groupPosition) {
		return getProfile(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getDescription(groupPosition, childPosition);
	}

	@Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
    	// The parent is cast to an ExpandableListView so the expand listener can expand and
    	// collapse this group.
    	final ExpandableListView listView = (ExpandableListView)parent;
    	
        ProfileViewHolder holder = null;
        
        // A new row gets a holder stored in its tag; a recycled row reuses that holder instead of
        // looking its views up again.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.map_layout_list_view_item, null);
        	
        	holder = new ProfileViewHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.map_profile_name);
            holder.locationText = (TextView)convertView.findViewById(R.id.map_profile_location);
            holder.typeIcon = (ImageView)convertView.findViewById(R.id.map_type_icon);
            holder.updateView = convertView.findViewById(R.id.map_profile_update);
            holder.gotoButton = (ImageButton)convertView.findViewById(R.id.goto_map);
            convertView.setTag(holder);
        } else {
        	holder = (ProfileViewHolder)convertView.getTag();
        }

        String name = getProfile(groupPosition).getName();
        String address = getProfile(groupPosition).getAddress();
        String displayName;
        
        // A null or empty name falls back to the default profile name string.
        if (name != null && !"".equals(name)) {
            displayName = name;
        } else {
            displayName = activity.getString(R.string.profile_default_name);
        }
                
        holder.nameText.setText(displayName);
        holder.locationText.setText(address);
        // New listeners are made on every bind, so a recycled row acts on its current
        // groupPosition rather than the one it was first built for.
        holder.typeIcon.setOnClickListener(new GroupExpandClickListener(this, groupPosition, listView, holder));
        holder.gotoButton.setOnClickListener(new GoToLocationClickListener(this, groupPosition));
        holder.updateView.setOnClickListener(new ProfileActionClickListener(this, groupPosition));

        return convertView;
    }
	
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
    	
        // Views tagged "NULL" are bare placeholders without the label layout, so they cannot be
        // reused and a real row is inflated instead.
        if (convertView == null || "NULL".equals(convertView.getTag())) {
            convertView = inflater.inflate(R.layout.timed_created_schedule_new_desc, null);
        }

        // The single placeholder child shows the no-action text on the left and an empty right
        // column.
        if (scheduleStore.getLabelCount(groupPosition) == 0) {
            TextView field = (TextView)convertView.findViewById(
            		R.id.timed_created_schduler_desc_left_column);
            TextView field2 = (TextView)convertView.findViewById(
            		R.id.timed_created_schduler_desc_right_column);
            if (field != null) {
                field.setText(activity.getString(R.string.no_action_added));
                field2.setText("");
            }
        } else if ((childPosition % 2) == 0) {

            // Even children draw a pair of labels and odd children become placeholders. E.g. with
            // 5 labels, child 0 shows 0 and 1, child 2 shows 2 and 3, child 4 shows 4 beside a
            // blank, and children 1 and 3 are hidden.
            TextView field = (TextView)convertView.findViewById(
            		R.id.timed_created_schduler_desc_left_column);
            if (field != null) {
                field.setText(getDescription(groupPosition, childPosition));
            } else {
				OctoLog.info("OctoLogTag", 
						"Error in expandable list, left text view is null.");
			}

            TextView field2 = (TextView)convertView.findViewById(
            		R.id.timed_created_schduler_desc_right_column);
            // isLastChild stops the read of label childPosition + 1 when the count is odd and
            // there is no partner label.
            if (!isLastChild) {
            	if (field2 != null) {
            		field2.setText(getDescription(groupPosition, childPosition + 1));
            	} else {
					OctoLog.info("OctoLogTag", 
							"Error in expandable list, right text view is null.");
				}
            } else {
            	field2.setText("");
            }
        } else {
            // The "NULL" tag marks this view so the next call for this row inflates a full row
            // rather than reusing it.
            convertView = new View(activity);
            convertView.setVisibility(View.INVISIBLE);
            convertView.setTag("NULL");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	
    	// Rebuilds the whole store from the database on every call, shows or hides the empty text,
    	// and closes the database in finally.
    	DatabaseHelper db = null;
    	ArrayList<GeoFenceProfile> profiles;
    	try {
            db = new DatabaseHelper(activity);
            profiles = db.getMaps();

            // The store is cleared before the reload, so an exception partway through leaves only
            // the profiles added so far.
            scheduleStore.clear();
            
            if (profiles != null && profiles.size() > 0) {
                if (emptyText != null) {
                    emptyText.setVisibility(View.INVISIBLE);
                }
                
                for (GeoFenceProfile p : profiles) {
                	addProfile(p);
                }
            } else {
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
    		
    	} catch (Exception ex) {
    		OctoLog.error("OctoLogTag", 
    				"Error adding map profile to list.", ex);
    	} finally {
    		if (db != null) {
    			db.close();
    		}
    	}
    	
    	// Runs even after an exception, so the list redraws with whatever the store now holds.
    	super.notifyDataSetChanged();
    }
    
    /**
     * Appends without notifying. The next notifyDataSetChanged rebuilds from the database, so a
     * profile added here but not saved there is dropped.
     */
    public void addProfile(GeoFenceProfile profile) {
    	scheduleStore.addAction(profile);
    }
    
    /**
     * Lets notifyDataSetChanged show this text when the database has no profiles and hide it
     * otherwise.
     */
    public void setEmptyView(TextView text) {
    	emptyText = text;
    }
}
