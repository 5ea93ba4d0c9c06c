/*
 * Connects the adapter to the billing service for buying: on connect it stores the service
 * interface on the adapter and starts a purchase if the list is still locked. On disconnect it
 * clears that field, so the next locked tap binds again.
 */
package org.talratix.octo.gui.action;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingConnection implements ServiceConnection 
{
	
	final InAppItemAdapter adapter;

	public void onServiceDisconnected(ComponentName name)
	{
		adapter.billingService = null;
	}

	public void onServiceConnected(ComponentName componentname, IBinder service)
	{
		adapter.billingService = IInAppBillingService.Stub.asInterface(service);
		
		//If still locked, start the purchase
		if(!adapter.unlocked)
		{
			adapter.purchaseItem();	
		}								
	}
	
	BillingConnection(InAppItemAdapter profileItemAdapter)
	{
		super();
		adapter = profileItemAdapter;
	}
}
