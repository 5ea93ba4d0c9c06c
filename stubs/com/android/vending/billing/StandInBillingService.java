/*
 * Stand-in for the app store's billing service: no store stands behind it, so nothing is purchased
 * and a buy request does not complete (RESPONSE_CODE 3, billing unavailable, no BUY_INTENT). Only
 * a test's own call to markPurchased lists an item as purchased.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {

	private ArrayList<String> skus = new ArrayList<String>();
	private ArrayList<String> purchaseData = new ArrayList<String>();

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		// Ignores type and continuation token, and gives no INAPP_DATA_SIGNATURE_LIST, which the
		// store's version 3 service also returns.
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// 7 (already owned) for an item a test marked purchased, else 3 (billing unavailable).
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", skus.contains(sku) ? 7 : 3);
		return answer;
	}

	/**
	 * For tests only: lists sku as purchased (purchaseState 0) with the given payload, and returns
	 * its purchase data JSON, as the store hands it back in INAPP_PURCHASE_DATA.
	 */
	public String markPurchased(String sku, String developerPayload) throws JSONException {
		String data = new JSONObject().put("productId", sku).put("developerPayload", developerPayload).put("purchaseState", 0).toString();
		skus.add(sku);
		purchaseData.add(data);
		return data;
	}
}
