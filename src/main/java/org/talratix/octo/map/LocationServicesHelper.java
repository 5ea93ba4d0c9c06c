/*
 * Decides whether to remind the user to turn on location sources and, if so, opens a dialog naming
 * which of GPS and Wi-Fi are off. showLocationReminder reads the reminder flag from the default
 * shared preferences, queries the provider states through the private helpers, builds the message
 * and passes it to showReminderDialog. showReminderDialog attaches the settings, dismiss and
 * never-show-again listeners before showing the dialog. The GPS and network helpers return a
 * Boolean that stays null when the provider query throws, so an unknown state can be told apart
 * from a disabled one.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import org.talratix.octo.R;
import org.talratix.octo.gui.MessageDialog;

public class LocationServicesHelper
{
    public static void showLocationReminder(Context ctx)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // A preference that was never stored counts as false, so no reminder appears until the
        // flag has been saved as true.
        boolean showHelper = prefs.getBoolean(ctx.getString(R.string.remind_loc_services_key), false);

        if (showHelper)
        {
            Boolean gpsEnabled = isGpsEnabled(ctx);

            Boolean wifiEnabled = isWifiEnabled(ctx);

            isNetworkEnabled(ctx);


            String message = ctx.getString(R.string.enable_gps_wifi_text) + "\n";

            // Only an explicit false adds a line, and null (unknown) is treated like enabled.
            // Example: GPS false and Wi-Fi true give the intro text followed by only the GPS line.
            if (gpsEnabled != null && !gpsEnabled)
            {
                message += "\n" + ctx.getString(R.string.enable_gps);

                if (wifiEnabled != null && !wifiEnabled)
                {
                    message += "\n" + ctx.getString(R.string.enable_wifi);
                }

            }
            else
            {
                if (wifiEnabled != null && !wifiEnabled)
                {
                    message += "\n" + ctx.getString(R.string.enable_wifi);

                    if (gpsEnabled != null && !gpsEnabled)
                    {
                        message += "\n" + ctx.getString(R.string.enable_gps);
                    }
                }
                else
                {
                    // Both sources are on or unknown, so there is nothing to ask for and no dialog
                    // is shown.
                    return;
                }

            }

            showReminderDialog(ctx, message);
        }

    }

    private static void showReminderDialog(Context ctx, String message)
    {
        MessageDialog dialog = new MessageDialog(ctx);
        dialog.setTitleText(ctx.getString(R.string.enable_loc_service_title));
        dialog.setMessage(message);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean showHelper = prefs.getBoolean(ctx.getString(R.string.remind_loc_services_key), false);

        // The checkbox shows the inverse of the stored flag, so with reminders turned on it starts
        // unchecked.
        dialog.setNeverShowAgainChecked(!showHelper);

        LocationSettingsDialogClickListener click = new LocationSettingsDialogClickListener(ctx,dialog);
        DismissClickListener cancel = new DismissClickListener(dialog);
        RemindLocationServicesListener neverShowAgain = new RemindLocationServicesListener(ctx);

        dialog.setPositiveListener(click);
        dialog.setNegativeListener(cancel);
        dialog.setNeverShowAgainListener(neverShowAgain);

        dialog.show();
    }

    private static Boolean isGpsEnabled(Context ctx)
    {
        // Stays null if isProviderEnabled throws, which makes the caller leave out the GPS line.
        Boolean enabled = null;

        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        try
        {
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception err)
        {
            // the state stays unknown
        }

        return enabled;
    }

    private static Boolean isWifiEnabled(Context ctx)
    {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    private static Boolean isNetworkEnabled(Context ctx)
    {
        Boolean enabled = null;

        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        try
        {
            enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception err)
        {
            // the state stays unknown
        }

        return enabled;
    }

}
