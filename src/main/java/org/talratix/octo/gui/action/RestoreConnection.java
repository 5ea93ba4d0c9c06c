/*
 * Binds the adapter to the billing service for restoring purchases. When connected it stores the
 * interface and immediately syncs owned items into the database. On disconnect it clears the
 * field, which also makes unbindServices skip it.
 */
package org.talratix.octo.gui.action;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class RestoreConnection implements ServiceConnection 
{
	final InAppItemAdapter adapter;

	public void onServiceDisconnected(ComponentName componentname)
	{
		adapter.restoreService = null;
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		adapter.restoreService = IInAppBillingService.Stub.asInterface(ibinder);
		
		//Check owned items once connected
		adapter.restorePurchases();
	}
	
	RestoreConnection(InAppItemAdapter profileItemAdapter)
	{
		super();
		adapter = profileItemAdapter;
	}
}
