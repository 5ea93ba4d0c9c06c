/*
 * Stand-in for the app store's in-app billing service interface
 * (com.android.vending.billing.IInAppBillingService, version 3): the two calls the app makes, and
 * Stub for a service object in the same process.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

	/**
	 * Answers RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST and INAPP_PURCHASE_DATA_LIST.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/**
	 * Answers RESPONSE_CODE and, when it is 0, BUY_INTENT.
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		/**
		 * The binder must be a Stub of this process.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			// A plain cast throws ClassCastException for a binder from another process, which
			// generated AIDL code wraps in a proxy.
			return (IInAppBillingService) binder;
		}
	}
}
