/*
 * Holds a list of ProfileSettings actions together with a display label list for each one, built
 * from localized strings. The two lists are index-aligned, so every add, remove and clear must
 * touch both.
 */
package org.talratix.octo.timed;

import android.content.Context;

import java.util.ArrayList;

import org.talratix.octo.R;
import org.talratix.octo.profile.ProfileSettings;

public class ActionListAdapter
{
	/**
	 * Each element is an ArrayList of label strings, one per non-null setting of the action at the
	 * same index in actions.
	 */
	private ArrayList labels = new ArrayList();
	private ArrayList actions = new ArrayList();
	private Context context;
	
	public ActionListAdapter(Context context)
	{
		this.context = context;
	}
	
	public void removeAction(int position)
	{
		// Both lists must shrink together; removing from only one would shift every later label
		// onto the wrong action.
		actions.remove(position);
		labels.remove(position);
	}
	
	public void addAction(ProfileSettings profileSettings)
	{
		actions.add(profileSettings);
		labels.add(describeActions(profileSettings));
	}
    
    /**
     * Builds one "title value" line for each non-null setting, in a fixed order; an action with no
     * settings yields an empty list.
     */
    public ArrayList describeActions(ProfileSettings profileSettings)
    {
    	ArrayList result = new ArrayList();
    	
    	if( profileSettings.getRingerMode() != null )
    	{
    		result.add(context.getString(R.string.action_display_ring_mode) + " " + profileSettings.getRingerMode());
        }
    	
    	if( profileSettings.getVolumeRing() != null )
    	{
    		result.add(context.getString(R.string.action_display_ring_volume) + " " + profileSettings.getVolumeRing());
        }
    	
    	if( profileSettings.getVolumeCall() != null )
    	{
    		result.add(context.getString(R.string.action_display_call_volume) + " " + profileSettings.getVolumeCall());
        }
    	
    	if( profileSettings.getVolumeNotification() != null )
    	{
    		result.add(context.getString(R.string.action_display_notification_volume) + " " + profileSettings.getVolumeNotification());
        }
    	
    	if( profileSettings.getVolumeMedia() != null )
    	{
    		result.add(context.getString(R.string.action_display_media_volume) + " " + profileSettings.getVolumeMedia());
        }
    	
    	if( profileSettings.getBluetooth() != null )
    	{
    		result.add(context.getString(R.string.action_display_bluethooth) + " " + profileSettings.getBluetooth());
        }
    	
    	if( profileSettings.getWifi() != null )
    	{
    		result.add(context.getString(R.string.action_display_wifi) + " " + profileSettings.getWifi());
        }
    	
    	if( profileSettings.getData() != null )
    	{
    		result.add(context.getString(R.string.action_display_data) + " " + profileSettings.getData());
        }
    	
    	if( profileSettings.getAutoSync() != null )
    	{
    		result.add(context.getString(R.string.action_display_auto_sync) + " " + profileSettings.getAutoSync());
        }
    	
    	if( profileSettings.getAirplaneMode() != null )
    	{
    		result.add(context.getString(R.string.action_display_airplane) + " " + profileSettings.getAirplaneMode());
        }
    	
    	if( profileSettings.getBrightness() != null )
    	{
    		// The value "auto" is shown as is, and any other value is shown through
    		// getBrightnessPercent.
    		if( profileSettings.getBrightness().equals("auto") )
    		{
    			result.add(context.getString(R.string.action_display_brightness) + " " + profileSettings.getBrightness());
    		}
    		else
    		{
    			try
    			{
    				result.add(context.getString(R.string.action_display_brightness) + " " + profileSettings.getBrightnessPercent());
    			}
    			catch (NumberFormatException nfe)
    			{
    			}
    		}
        }
    	
    	if( profileSettings.getTimeout() != null )
    	{        	
        	// A timeout equal to the never_off string is shown with the "off" label instead of its
        	// raw value.
        	result.add(context.getString(R.string.action_display_display_timeout) + " " + 
        			   (profileSettings.getTimeout().equals(context.getString(R.string.never_off)) ? context.getString(R.string.action_display_display_timeout_off) : profileSettings.getTimeout()));
    	}

    	if( profileSettings.getAutoRotate() != null )
    	{
    		result.add(context.getString(R.string.action_display_auto_rotate) + " " + profileSettings.getAutoRotate());
        }
    	
    	// Needs both an SMS object and a non-null message; an SMS without a message adds no line.
    	if( profileSettings.getSms() != null && profileSettings.getSms().getMessage() != null )
    	{
    		result.add(context.getString(R.string.action_display_sms) + " " + profileSettings.getSms().getMessage());
    	}
    	
		return result;
    }

	/**
	 * Returns how many label lines the action at position has, which is the child count for that
	 * row.
	 */
	public int getLabelCount(int position)
	{
		return ((ArrayList) labels.get(position)).size();
	}

	public String getLabel(int position, int childPosition)
	{
		return (String) ((ArrayList) labels.get(position)).get(childPosition);
	}
	
	public int getCount()
	{
		return actions.size();
	}
	
	public ProfileSettings getAction(int position)
	{
		return (ProfileSettings) actions.get(position);
	}

	public void clear()
	{
		actions.clear();
		labels.clear();

	}
}
