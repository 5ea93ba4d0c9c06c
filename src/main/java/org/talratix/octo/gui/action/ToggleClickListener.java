/*
 * Handles a tap on one action row. When the adapter is unlocked, it flips the row's checkbox and
 * the matching itemStates entry together. When locked, a tap with no bound billing service binds
 * BillingConnection, whose callback starts the purchase; taps while bound start the purchase
 * directly.
 */
package org.talratix.octo.gui.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.talratix.octo.utils.OctoLog;

class ToggleClickListener implements View.OnClickListener {
	
	final InAppItemAdapter adapter;
	final CheckBox addButton;
	final String itemTitle;

	ToggleClickListener(InAppItemAdapter profileItemAdapter,CheckBox checkbox, String itemTitle)
	{
		super();
		adapter = profileItemAdapter;
		addButton = checkbox;
		this.itemTitle = itemTitle;
	}

	public void onClick(View view)
	{
		if(adapter.unlocked)
		{
			if(addButton.isChecked())
			{
				addButton.setChecked(false);
			}
			else
			{
				addButton.setChecked(true);
			}
		
			// The unboxing needs an entry for itemTitle, which loadStates puts in for every item
			// title.
			adapter.itemStates.put(itemTitle, !((Boolean)adapter.itemStates.get(itemTitle)).booleanValue());
		}
		else
		{
			//If not bound bind to service else purchase item
			if(adapter.billingService == null)
			{
				try
				{
					adapter.activity.getApplicationContext().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"), adapter.billingConnection, Context.BIND_AUTO_CREATE);	
				}
				catch(Exception e)
				{
					OctoLog.error("OctoLogTag", "InAppBilling - Error binding service", e);
				}
			}
			else
			{
				adapter.purchaseItem();
			}		
		}
	}
	
}
