/*
 * List adapter that shows action items with either a checkbox or a purchase lock, depending on
 * whether the product tied to the list is recorded as bought in the local database. Construction
 * reads the stored unlock state and seeds itemStates from the profile's features. When a product
 * id is given, it also binds RestoreConnection, whose callback runs restorePurchases to sync owned
 * purchases into the database. Row taps go to ToggleClickListener, which either flips itemStates
 * or binds BillingConnection and calls purchaseItem. The connection classes write billingService
 * and restoreService directly, and unbindServices uses those fields to decide what to release.
 */
package org.talratix.octo.gui.action;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ActionItem;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.utils.OctoLog;

import com.android.vending.billing.IInAppBillingService;

public class InAppItemAdapter extends BaseAdapter
{
	/**
	 * Bound lazily by ToggleClickListener on the first locked tap; billingService stays null until
	 * that connection completes and again after a disconnect.
	 */
	ServiceConnection billingConnection = new BillingConnection(this);
	IInAppBillingService billingService;
	
	/**
	 * Bound in the constructor only when productId is non-null; restoreService is set by its
	 * callback.
	 */
	ServiceConnection restoreConnection = new RestoreConnection(this);
	IInAppBillingService restoreService;
	
	/**
	 * Written only by refreshUnlockState and read by getView, ToggleClickListener and
	 * BillingConnection; true means rows show checkboxes instead of locks.
	 */
	boolean unlocked;
	
	private ArrayList items;
	private LayoutInflater inflater;
	private ProfileSettings features;
	Activity activity;
	/**
	 * Keyed by item title, so items sharing a title share one selected flag.
	 */
	HashMap itemStates;
	private String productId;
	private static boolean noPurchaseFound = false;
	
	
    public InAppItemAdapter(Activity activity, ArrayList items, ProfileSettings features, String productId) 
    {
        super();

        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.features = features;
        this.itemStates = new HashMap();
        this.activity = activity;
        this.productId = productId;
        
        // Unlock state must be known before any row renders; with a null productId the list starts
        // unlocked and no service is bound.
        refreshUnlockState();
        
        loadStates();
        if(productId != null)
        {
        	//Bind to billing service
        	try
        	{
        		// Binds on the application context, so unbindServices must release it through the
        		// same context; a failed bind is only logged and the stored state stays in force.
        		activity.getApplicationContext().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), restoreConnection, Context.BIND_AUTO_CREATE);	
        	}
        	catch(Exception e)
        	{
        		OctoLog.error("OctoLogTag", "InAppBilling - Error binding service", e);
        	}
        }
    }
    
    private void loadStates()
    {
    	// Every title gets an entry here, which ToggleClickListener relies on when it unboxes the
    	// stored value.
    	for(ActionItem item: (ArrayList<ActionItem>) this.items)
    	{
    		String title = item.getTitle();
    		boolean checked = isSupported(title);
    		itemStates.put(title, checked);
    	}
    }

	public int getCount() 
	{
		return items.size();
	}

	public ActionItem getEntry(int position) 
	{
		return (ActionItem)items.get(position);
	}
	
	@Override
	public Object getItem(int position) 
	{
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * Returns the live map, so callers see later toggles.
	 */
	public HashMap getItemStates()
	{
		return itemStates;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		View newView = convertView;
		// Rows are recycled, so a reused view keeps its old listener and visibility until they are
		// overwritten below for this position.
		if(newView == null)
		{
			newView = inflater.inflate(R.layout.scheduler_dialog_action_chooser_add, null);
		}
		View itemView = newView.findViewById(R.id.widget_profile_creator);
		TextView textView = (TextView) newView.findViewById(R.id.widget_profile_creator_title);
		TextView descriptionTextView = (TextView) newView.findViewById(R.id.widget_profile_creator_description);
		CheckBox addButton = (CheckBox) newView.findViewById(R.id.widget_profile_creator_add_checkbox);
		ImageView buyButton = (ImageView) newView.findViewById(R.id.widget_profile_creator_lock);
		
		//If item not unlocked show lock, else show checkbox
		if(!unlocked)
		{
			addButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
		}
		else
		{
			addButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
		}
		
		String itemTitle = ((ActionItem)this.items.get(position)).getTitle();
		ToggleClickListener clickListener = new ToggleClickListener(this, addButton, itemTitle);
		
		// The initial tick comes from the profile features through isSupported, not from
		// itemStates.
		boolean checked = isSupported(itemTitle);
		
		addButton.setChecked(checked);
		// The checkbox ignores its own taps so that the row listener is the only place that
		// changes it, keeping it in step with itemStates.
		addButton.setClickable(false);
		
		itemView.setOnClickListener(clickListener);
		
		
		textView.setText(((ActionItem)this.items.get(position)).getTitle());
		descriptionTextView.setText(((ActionItem)this.items.get(position)).getDescription());
		
		return newView;
	}
	
	/**
	 * Each clause only constrains its own title, so a title not named here always returns true;
	 * for example "WiFi" is true only when features.getWifi() is non-null, and "Run Application"
	 * checks getDescription().
	 */
	public boolean isSupported(String title)
    {
		return 
			   (!title.equals("Ringer Mode") || features.getRingerMode() != null) &&
			   (!title.equals("Bluetooth") || features.getBluetooth() != null) &&
			   (!title.equals("WiFi") || features.getWifi() != null) &&
			   (!title.equals("Brightness") || features.getBrightness() != null) &&
			   (!title.equals("Data") || features.getData() != null) &&
			   (!title.equals("Auto Sync") || features.getAutoSync() != null) &&
			   (!title.equals("Airplane Mode") || features.getAirplaneMode() != null) &&
			   (!title.equals("Ring Volume") || features.getVolumeRing() != null) &&
			   (!title.equals("In Call Volume") || features.getVolumeCall() != null) &&
			   (!title.equals("Notification Volume") || features.getVolumeNotification() != null) &&
			   (!title.equals("Media Volume") || features.getVolumeMedia() != null) &&
			   (!title.equals("Display Timeout") || features.getTimeout() != null) &&
			   (!title.equals("Auto Rotate") || features.getAutoRotate() != null) &&
			   (!title.equals("Send SMS") || features.getSms() != null) &&
			   (!title.equals("Run Application") || features.getDescription() != null)
			   
		;    		
    }
	
	/**
	 * Needs billingService bound; if it is null, the call throws inside the try and ends in the
	 * failure toast.
	 */
	public void purchaseItem()
	{
		try
	    {
			Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), productId, "inapp", "ksampejnnjdbanscaerieutrbjfks");
	    	// Code 0 carries a PendingIntent that opens the purchase screen, whose result returns
	    	// to the activity under request code 3.
	    	if(buyIntentBundle.getInt("RESPONSE_CODE") == 0)
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT"); 
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
		    	        3, new Intent(),
		    	        Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
		    	        Integer.valueOf(0).intValue());
			}
	    	else if(buyIntentBundle.getInt("RESPONSE_CODE") == 7)
	    	{
	    		Toast.makeText(activity, activity.getText(R.string.purchase_owned), Toast.LENGTH_LONG).show();
	    		OctoLog.debug("OctoLogTag", "InAppBilling - Item already owned");
	    	}
	    	else if(buyIntentBundle.getInt("RESPONSE_CODE") != 1)
	    	{
	    		Toast.makeText(activity, activity.getText(R.string.purchase_failed_to_connect), Toast.LENGTH_LONG).show();
	    		OctoLog.debug("OctoLogTag", "InAppBilling - Failed to connect to Google Play Store");
	    	}
	    }
		catch(Exception e)
		{
			Toast.makeText(activity, activity.getText(R.string.purchase_failed_to_connect), Toast.LENGTH_LONG).show();
    		OctoLog.debug("OctoLogTag", "InAppBilling - Failed to connect to Google Play Store");
		}
	}
	
	/**
	 * Runs from RestoreConnection's callback once restoreService is set. Owned products come back
	 * as two parallel lists, the SKU and its JSON purchase data at the same index, and only the
	 * entry matching productId matters. Any exception, such as malformed JSON, is logged, and
	 * writes already made stay. The helper is closed in every case.
	 */
	void restorePurchases() 
    {
		DatabaseHelper dbHelper = null;
    	try
    	{
    		dbHelper = new DatabaseHelper(activity);
	    	
    		//Sync the stored purchase state with the owned items
			Bundle ownedItems = restoreService.getPurchases(3, activity.getPackageName(), "inapp", null);
	        int response = ownedItems.getInt("RESPONSE_CODE");
	        // Any non-zero response leaves the stored state untouched.
	        if (response == 0) 
	        {
	            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	            ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	            boolean found = false;
	            if(ownedSkus != null && purchaseDataList != null)
	            {
	            	OctoLog.info("OctoLogTag", "InAppBilling - Got purchased items, count: " + purchaseDataList.size());
	            	for (int i = 0; i < purchaseDataList.size(); ++i) 
		            {
	        	        String purchaseData = purchaseDataList.get(i);
	        	        String sku = ownedSkus.get(i);
	        	        
	        	        if(sku.equals(productId))
	        	        {
	        	        	JSONObject json = new JSONObject(purchaseData);
	        	        	String purchaseState = json.getString("purchaseState");
	        	        	OctoLog.info("OctoLogTag", "InAppBilling - Purchase state: " + purchaseState);
	        	        	// Only purchase states "0" and "2" count as owned; another state for
	        	        	// this SKU leaves found false, so the record is reset below.
	        	        	if("0".equals(purchaseState) || "2".equals(purchaseState))
	        	        	{
	        	        		found = true;
	        	        		OctoLog.info("OctoLogTag", "InAppBilling - Item has been purchased: " + productId);
	        	        		dbHelper.updatePurchase(productId, "1");
	        	        		refreshUnlockState();
	        	        	}
	        	        }
	        	        
	        	        
		            }
	            }
	            //Item not found as purchased so reset database purchase state
	            if(!noPurchaseFound && !found)
	            {
	            	dbHelper.updatePurchase(productId, "0");
	            	refreshUnlockState();
	            }
	        }
	    }
		catch(Exception e)
    	{
    		OctoLog.debug("OctoLogTag", "Failed obtaining purchased skus");
    	}
		finally
		{
			if(dbHelper != null)
	    	{
				dbHelper.close();
	    	}	
		}
    }
    
    /**
     * Any stored value other than "0", including a missing one, unlocks; for example "1" written
     * by restorePurchases gives unlocked true. It only sets the field, while refresh also redraws.
     */
    private void refreshUnlockState()
    {
    	DatabaseHelper dbHelper = null;
    	try
    	{
	    	dbHelper = new DatabaseHelper(activity);
	    	if(productId != null)
	    	{
	    		String purchase = dbHelper.getPurchase(productId);
	        	unlocked = !("0".equals(purchase));
	    	}
	    	else
	    	{
	    		unlocked = true;
	    	}    	    	
    	}
    	finally
    	{
    		if(dbHelper != null)
        	{
    			dbHelper.close();
        	}
    	}
    }
    
    public void refresh()
    {
    	refreshUnlockState();
    	// Redrawing makes getView swap locks and checkboxes to match the new state.
    	notifyDataSetChanged();
    }
    
    public void unbindServices()
    {
    	// Only connections whose service field is currently set are unbound; after a disconnect
    	// the field is null and that connection is skipped.
    	if(this.billingConnection != null && this.billingService != null)
		{
	    	activity.getApplicationContext().unbindService(this.billingConnection);
		}
		if(this.restoreConnection != null && this.restoreService != null)
		{
	    	activity.getApplicationContext().unbindService(this.restoreConnection);
		}		
    }
}
