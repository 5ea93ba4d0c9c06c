/*
 * Static helpers shared across screens: shift a seven-entry array, convert 12-hour clock values,
 * turn dp into pixels, wrap text in a colored font tag, and process the result of a purchase flow.
 * The purchase handler opens its own DatabaseHelper, records a matching purchase and refreshes an
 * optional dialog. It closes the database in its finally block, so callers pass in only the raw
 * activity result.
 */
package org.talratix.octo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.gui.ActionChooserDialog;

public class AppUtils {

	public static String[] rotateRight(String[] source) {
		// Expects source to hold exactly seven entries; each moves one slot right and the last
		// wraps to the front, so {a,b,c,d,e,f,g} becomes {g,a,b,c,d,e,f}.
		String[] result = new String[7];
		for (int i = 0; i < source.length - 1; i++) {
			result[i + 1] = source[i];
		}
		result[0] = source[6];
		return result;
	}

	public static boolean isAllNull(String[] array) {
		// Returns true for an empty array; the loop stops at the first non-null entry.
		boolean result = true;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				result = true;
			} else {
				result = false;
				break;
			}
		}
		return result;
	}

	public static int toTwentyFourHour(int hour, String ampm) {
		int HH = hour;
		// Any value other than exactly "AM" is treated as PM, and ampm must be non-null. 12 AM
		// gives 0, 12 PM stays 12, 3 PM gives 15.
		if (ampm.equals("AM")) {
			if (hour == 12) {
				HH = 0;
			}
		} else {
			if (hour != 12) {
				HH = hour + 12;
			}
		}
		return HH;
	}

	public static void handlePurchaseResult(int requestCode, int resultCode,
			Intent data, Activity activity, ActionChooserDialog dialogForPurchase) {
		DatabaseHelper database1 = null;
		try {
			database1 = new DatabaseHelper(activity);
			// Only request code 3 is handled; the database is still opened and closed for any
			// other code.
			if (requestCode == 3) {
				if (resultCode == activity.RESULT_OK && data != null) {
					try {
						String purchaseData = data
								.getStringExtra("INAPP_PURCHASE_DATA");
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						String payload = jo.getString("developerPayload");
						// The purchase is recorded only when the payload equals this fixed value;
						// a mismatch shows no message and stores nothing.
						if ("ksampejnnjdbanscaerieutrbjfks".equals(payload)) {
							Toast.makeText(activity,
									activity.getText(R.string.purchase_success),
									Toast.LENGTH_LONG).show();
							// Stores "1" against the product id before the dialog is notified, so
							// its adapters can re-read the updated state.
							database1.updatePurchase(sku, "1");
							
							if(dialogForPurchase!=null){
								dialogForPurchase.notifyAdapters();
							}
							
							
						}
					} catch (JSONException e) {
						OctoLog.error("OctoLogTag",
								"InAppBilling - Error parsing JSON", e);
						Toast.makeText(activity,
								activity.getText(R.string.purchase_failed),
								Toast.LENGTH_LONG).show();
					}
				} else {
					OctoLog.debug("OctoLogTag",
							"InAppBilling - Result Code from purchase: "
									+ resultCode);
					Toast.makeText(activity,
							activity.getText(R.string.purchase_failed),
							Toast.LENGTH_LONG).show();
				}
			}
		} finally {
			if (database1 != null) {
				database1.close();
			}
		}
	}

	public static int dpToPx(int dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 7 dp gives 10.5, which
		// rounds to 11.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}
	
	public static String toColoredHtml(String text, String color){
		// For example ("Hi", "#ff0000") gives <font color = "#ff0000">Hi</font>.
		return "<font color = \"" + color + "\">" + text + "</font>";
	}

}
