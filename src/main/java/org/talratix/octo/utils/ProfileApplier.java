/*
 * Applies a ProfileSettings to the device and snapshots the current device state so it can be
 * restored later. applyProfile runs one apply method per setting in a fixed order, and every apply
 * method ignores a null value, so null means leave unchanged. captureProfile reads only the
 * settings the given profile sets and encodes them the way the apply methods expect ("on"/"off",
 * ring mode names, "auto" or a number, "N seconds"), so its result can be passed back to
 * applyProfile. Bluetooth, brightness and SMS confirmation go through activities, mobile data
 * through reflection, and most failures are logged and swallowed.
 */
package org.talratix.octo.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import org.talratix.octo.R;
import org.talratix.octo.gui.CustomDialogReminder;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;

/**
 * 
 * Change system settings based on the profile
 *
 */
public class ProfileApplier {
	/**
	 * Used for system services, the settings content resolver, string resources and starting
	 * activities.
	 */
	private Context context;
	
	public ProfileApplier(Context context){
		this.context = context;
	}
	
	/**
	 * Volumes are set before the ringer mode, and airplane mode comes last. applyRingerMode and
	 * applyBluetooth have no try/catch, so an exception in either skips every later step and
	 * reaches the caller.
	 */
	public void applyProfile(ProfileSettings profileSettings){
		OctoLog.info("OctoLogTag", "Executing profile.");
		
		applyWifi(profileSettings.getWifi());
		applyMobileData(profileSettings.getData());
		applyBluetooth(profileSettings.getBluetooth());
		applyBrightness(profileSettings.getBrightness());
		
		//volumes
		applyVoiceCallVolume(profileSettings.getVolumeCall());
		applyMusicVolume(profileSettings.getVolumeMedia());
		applyNotificationVolume(profileSettings.getVolumeNotification());
		applyRingVolume(profileSettings.getVolumeRing());
		
		applyRingerMode(profileSettings.getRingerMode());
		
		
		applyScreenTimeout(profileSettings.getTimeout());
		applyAutoRotate(profileSettings.getAutoRotate());
		applyAutoSync(profileSettings.getAutoSync());
		sendTextMessageOrConfirm(profileSettings.getSms());
		
		//will be executed last
		applyAirplaneMode(profileSettings.getAirplaneMode());
	}

	/**
	 * Returns a new ProfileSettings holding current values only for the fields that are non-null
	 * in the argument. A reading that fails or is unrecognised stays null, except a failed volume
	 * read, which is stored as -1.
	 */
	public ProfileSettings captureProfile(ProfileSettings profileSettings) {
		ProfileSettings undoRestore = new ProfileSettings();
		
		if(profileSettings.getRingerMode() != null){
			undoRestore.setRingerMode(getRingerMode());
		}

		if(profileSettings.getVolumeCall() != null){
			undoRestore.setVolumeCall(Integer.valueOf(getStreamVolume(AudioManager.STREAM_VOICE_CALL)));
		}
		
		if(profileSettings.getVolumeMedia() != null){
			undoRestore.setVolumeMedia(Integer.valueOf(getStreamVolume(AudioManager.STREAM_MUSIC)));
		}
		
		
		if("ring".equals(undoRestore.getRingerMode())
				|| profileSettings.getVolumeNotification() != null
				|| profileSettings.getVolumeRing() != null){
			if(profileSettings.getVolumeNotification() != null){
				undoRestore.setVolumeNotification(Integer.valueOf(getStreamVolume(AudioManager.STREAM_NOTIFICATION)));
			}
			
			if(profileSettings.getVolumeRing() != null){
				undoRestore.setVolumeRing(Integer.valueOf(getStreamVolume(AudioManager.STREAM_RING)));
			}
		}
		
		if(profileSettings.getBluetooth() != null){
			undoRestore.setBluetooth(getBluetoothState());
		}
		
		if(profileSettings.getWifi() != null){
			undoRestore.setWifi(getWifiState());
		}
		
		if(profileSettings.getData() != null){
			undoRestore.setData(getMobileDataState());
		}
		
		if(profileSettings.getAutoSync() != null){
			undoRestore.setAutoSync(getAutoSyncState());
		}
		
		if(profileSettings.getBrightness() != null){
			undoRestore.setBrightness(getBrightness());
		}
		
		if(profileSettings.getTimeout() != null){
			undoRestore.setTimeout(getScreenTimeout());
		}
		
		if(profileSettings.getAutoRotate() != null){
			undoRestore.setAutoRotate(getAutoRotate());
		}
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && profileSettings.getAirplaneMode() != null){
			// airplane mode is not captured for restore
		}		
		
		OctoLog.info("OctoLogTag", "Storing actions for restore: " + undoRestore.toString());
		
		return undoRestore;
	}	
	
	/**
	 * Maps "ring", "vibrate" and "silence" to the AudioManager ringer modes; any other string
	 * changes nothing.
	 */
	private void applyRingerMode(String ringerMode){		
		if(ringerMode != null){
			final AudioManager audioManager;
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			if(ringerMode.equals("ring")){
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			} else if(ringerMode.equals("vibrate")){		
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} else if(ringerMode.equals("silence")){
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		}		
	}
		
	/**
	 * Reverse of applyRingerMode using the same strings, so a captured value can be reapplied. It
	 * returns null for an unrecognised mode or an error.
	 */
	private String getRingerMode() {		
		String result = null;
		try {
			AudioManager audioManager;
			
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			if(AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode()){
				result = "ring";
			} else if(AudioManager.RINGER_MODE_VIBRATE == audioManager.getRingerMode()){
				result = "vibrate";
			} else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT){
				result = "silence";
			}											
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Ringer Mode.", e);
		}
		return result;
	}
		
	/**
	 * Starts DummyActivityBluetooth to do the toggle. FLAG_ACTIVITY_NEW_TASK is required because
	 * the context here need not be an Activity, as when it comes from a broadcast receiver.
	 */
	private void applyBluetooth(String bluetooth) {
		if(bluetooth != null){
			Intent intent = new Intent(context.getApplicationContext(), DummyActivityBluetooth.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("bluetooth", bluetooth);
			context.startActivity(intent);
			OctoLog.info("OctoLogTag", "Executing Bluetooth  [" + bluetooth + "]");
		}
	}	

	/**
	 * Returns null while the adapter is turning on or off. A device with no adapter throws a
	 * NullPointerException here, which is caught and also gives null.
	 */
	private String getBluetoothState(){
		String result = null;
				
		try {			
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();			
			if(BluetoothAdapter.STATE_ON == bluetoothAdapter.getState()){
				result = "on";
			} else if(BluetoothAdapter.STATE_OFF == bluetoothAdapter.getState()){
				result = "off";
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Bluetooth state.", e);
		}		
		return result;
	}
	
	
	/**
	 * Only "on" and "off" act. Reflection failures thrown by setMobileDataReflective are logged
	 * here and not rethrown.
	 */
	private void applyMobileData(String data){
		try {
			if(data != null){
				if(data.equals("on")){
					setMobileDataReflective(context, true);
				} else if(data.equals("off")){
					setMobileDataReflective(context, false);
				}
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing Data.", e);
		}		
	}
	
	/**
	 * Calls a getMobileDataEnabled method declared on the ConnectivityManager's runtime class
	 * through reflection. getDeclaredMethod finds no inherited method, and any failure is logged
	 * and gives null.
	 */
	private String getMobileDataState(){		
		String result = null;		
		
		try {			
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		

			Class<?> conmanClass = Class.forName(connectivityManager.getClass().getName());
			Method m = conmanClass.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);			
			
			Boolean mobileDataEnabled = (Boolean) m.invoke(connectivityManager);		
			if(mobileDataEnabled != null){
				if(mobileDataEnabled){
					result = "on";
				} else if(!mobileDataEnabled){
					result = "off";
				}							
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Data state.", e);
		}		
		return result;
	}
	
	/**
	 * Only "on" and "off" change the WiFi state, but any non-null value is logged.
	 */
	private void applyWifi(String wifi){
		try{
			if(wifi != null){				
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if(wifi.equals("on")){
					wifiManager.setWifiEnabled(true);
				} else if(wifi.equals("off")){				
					wifiManager.setWifiEnabled(false);
				}	
				OctoLog.info("OctoLogTag", "Executing WiFi  [" + wifi + "]");
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing WiFi.", e);
		}		
	}
		
	/**
	 * Transitional WiFi states such as enabling or disabling give null.
	 */
	private String getWifiState(){
		String result = null;
		
		try {			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);			
			if(WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()){
				result = "on";
			} else if(WifiManager.WIFI_STATE_DISABLED == wifiManager.getWifiState()){
				result = "off";
			}											
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Wifi state.", e);
		}		
		return result;
	}

	/**
	 * The value, "auto" or a number string, is handed unchanged to DummyActivityBrightness, which
	 * parses it.
	 */
	private void applyBrightness(String brightness) {		
		try{
			if(brightness != null){			
				Intent intent = new Intent(context.getApplicationContext(), DummyActivityBrightness.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("brightness", brightness);
				context.startActivity(intent);
				OctoLog.info("OctoLogTag", "Executing brightness  [" + brightness + "]");
			}			
		} catch(Exception e){
			OctoLog.error("OctoLogTag", "Error while executing Brightness.", e);
		}
	}		
	
	/**
	 * Manual mode returns the stored brightness as a number string and automatic mode returns
	 * "auto", both forms that DummyActivityBrightness accepts.
	 */
	private String getBrightness(){
		String result = null;
		
		try {						
			ContentResolver contentResolver = context.getContentResolver();  
			int brightModeSetting = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE); 
		    
			if(brightModeSetting == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL){		    						
			    int brightnessSetting = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);			    
			    result = String.valueOf(brightnessSetting);
			} else if (brightModeSetting == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
				result = "auto";
			}				
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Brightness state.", e);
		}		
		return result;
	}
	
	private void applyVoiceCallVolume(Integer volume){
		if(volume != null){
			setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume.intValue());
		}
	}
	
	private void applyMusicVolume(Integer volume){
		if(volume != null){
			setStreamVolume(AudioManager.STREAM_MUSIC, volume.intValue());
		}
	}
	
	private void applyRingVolume(Integer volume){
		if(volume != null){
			setStreamVolume(AudioManager.STREAM_RING, volume.intValue());
		}
	}
	
	private void applyNotificationVolume(Integer volume){
		if(volume != null){
			setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume.intValue());
		}
	}
	
	/**
	 * Expects "<number> <unit>" or the never_off string, which writes -1. Example: "30 seconds"
	 * gives 30000 ms and "2 minutes" gives 120000 ms. An unknown unit keeps the 15000 default, and
	 * a missing token or non-numeric value throws and is logged without writing.
	 */
	private void applyScreenTimeout(String timeout){
		try {
			if(timeout != null){
				if(timeout.equals(context.getString(R.string.never_off))){
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
				} else{
					StringTokenizer tokens = new StringTokenizer(timeout, " ");
					String screenTimeout = tokens.nextToken();
					String unit = tokens.nextToken();				
					int finalTimeout = 15000;
					if("seconds".equals(unit) || "second".equals(unit)){
						finalTimeout = Integer.parseInt(screenTimeout) * 1000;
					} else if("minutes".equals(unit) || "minute".equals(unit)){
						finalTimeout = Integer.parseInt(screenTimeout) * 1000 * 60;
					}
					
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, finalTimeout);
					OctoLog.info("OctoLogTag", "Executing screen timeout with [" + finalTimeout + "]");
				}
			}			
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing Display Timeout.", e);
		}
	}
	
	/**
	 * Always reports in seconds, so 120000 ms becomes "120 seconds", which applyScreenTimeout
	 * turns back into 120000; -1 maps to the never_off string.
	 */
	private String getScreenTimeout(){
		String result = null;
		try {			
			Integer timeout = Settings.System.getInt(context.getContentResolver(), 
					Settings.System.SCREEN_OFF_TIMEOUT);
			if(null != timeout){
				if(-1 == timeout){		
					result = context.getString(R.string.never_off);
				} else{
					result = (timeout/1000) + " seconds";
				}				
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Display TimeOut state.", e);
		}		
		return result;
	}
	
	/**
	 * Any value other than "on", including "off", writes 0 and turns rotation off.
	 */
	private void applyAutoRotate(String autoRotate){
		try {
			if(autoRotate != null){
				boolean value = false;
				if(autoRotate.equals("on")){
					value = true;
				}
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value ? 1 : 0);
				OctoLog.info("OctoLogTag", "Executing auto rotate with  [" + autoRotate + "]");
			}			
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing Auto Rotate.", e);
		}
	}
	
	/**
	 * Only 0 and 1 are recognised, and other values give null.
	 */
	private String getAutoRotate(){
		String result = null;
		try {			
			int rotate = Settings.System.getInt(context.getContentResolver(), 
					Settings.System.ACCELEROMETER_ROTATION);
			if (0 == rotate){
				result = "off";
			} else if(1 == rotate){
				result = "on";
			}									
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Display TimeOut state.", e);
		}		
		return result;
	}
	
	@SuppressLint("NewApi")
	private void setStreamVolume(int streamType, int volume){
		try{
			AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    	audiomanager.setStreamVolume(streamType, volume, 0);
	    	OctoLog.info("OctoLogTag", "Executing changing volume with  [" + streamType + ":" + volume + "]");
		} catch(Exception e){			
			OctoLog.error("OctoLogTag", "Error while executing volumne: " + streamType, e);
		}		
	}	
	
	@SuppressLint("NewApi")
	private int getStreamVolume(int streamType) {
		int streamVolume = -1;
		
		try {			
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			streamVolume = audioManager.getStreamVolume(streamType);
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting Volume " + streamType + " state.", e);
		}		
		return streamVolume;
	}
	
	
	@SuppressWarnings("unchecked")
	private void setMobileDataReflective(Context context, boolean enabled)
		throws ClassNotFoundException, IllegalAccessException,
			NoSuchFieldException, NoSuchMethodException,
			InvocationTargetException {
			
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		

		Class<?> connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
		Field iConnectivityManagerField = connectivityManagerClass.getDeclaredField("mService");
		iConnectivityManagerField.setAccessible(true);
		Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
		Class<?> iConnectivityManagerClass =  Class.forName(iConnectivityManager.getClass().getName());
		Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		setMobileDataEnabledMethod.setAccessible(true);
		setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);		
		OctoLog.info("OctoLogTag", "Executing mobile date with  [" + enabled + "]");
	}	

	
	/**
	 * Does nothing without a phone number. When isEnabled() is true it opens CustomDialogReminder
	 * with the number, text and action "SMS" for confirmation; otherwise it sends straight away.
	 */
	private void sendTextMessageOrConfirm(SmsMessage sms){
		try {
			if(sms != null && sms.getPhoneNumber() != null){
					if(sms.isEnabled()){
						Intent smsConfirmer = new Intent();
						smsConfirmer.setClass(context, CustomDialogReminder.class);
						smsConfirmer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
						smsConfirmer.putExtra("title", "Send Text Message");
						smsConfirmer.putExtra("subject", sms.getPhoneNumber().toString());						
						smsConfirmer.putExtra("message", sms.getMessage());						
						smsConfirmer.putExtra("action", "SMS");
						context.startActivity(smsConfirmer);
					} else{
						sendTextMessage(sms);
					}
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error trying to send text message.", e);
		}		
	}
	
	/**
	 * A null message is sent as an empty text. No sent or delivery intents are given, so the
	 * outcome is not reported back, and only exceptions thrown by the call are logged.
	 */
	public void sendTextMessage(SmsMessage sms){
		try {			
			if(sms != null && sms.getPhoneNumber() != null){				
				SmsManager smsManager = SmsManager.getDefault();				
		
				String messageText = sms.getMessage();
				if(null == messageText){
					messageText = "";
				}	
				
				smsManager.sendTextMessage(String.valueOf(sms.getPhoneNumber()), 
						null, 
						messageText, 
						null, 
						null);				
				
				OctoLog.info("OctoLogTag", "Executing sending SMS  [" + sms.getPhoneNumber() + ":" + sms.getMessage() + "]");
			}					
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while sending text message.", e);
		}		
	}
	
	/**
	 * Sets the device-wide master sync flag; only "on" and "off" act, but any non-null value is
	 * logged.
	 */
	private void applyAutoSync(String sync){		
		try {
			if(sync != null){
				if(sync.equals("on")){
					ContentResolver.setMasterSyncAutomatically(true);
				} else if(sync.equals("off")){
		    		ContentResolver.setMasterSyncAutomatically(false);
				}	
				OctoLog.info("OctoLogTag", "Executing auto sync  [" + sync + "]");
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing Sync.", e);
		}
	}	
	
	/**
	 * Returns "on" or "off" from the master sync flag, or null if reading it throws.
	 */
	private String getAutoSyncState(){
		String result = null;
		
		try {																		
			result = ContentResolver.getMasterSyncAutomatically() ? "on" : "off";
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while getting AutoSync state.", e);
		}									
		return result;
	}
				
	/**
	 * Only "on" and "off" act. This runs last in applyProfile, after every other setting has been
	 * applied.
	 */
	private void applyAirplaneMode(String flightMode){		
		if(flightMode != null){
			try {
				OctoLog.info("OctoLogTag", "Executing airplane mode  [" + flightMode + "]");
				if(flightMode.equals("on")){
					setAirplaneMode(context, true);
				} else if(flightMode.equals("off")){
					setAirplaneMode(context, false);
				}
		
			} catch (Exception e) {
				OctoLog.error("OctoLogTag", "Error while executing airplane mode.", e);				
			}
		}		
	}	
	
	/**
	 * Writes AIRPLANE_MODE_ON as 1 or 0, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the new
	 * "state" so listeners see the change. Failures are logged here.
	 */
	private void setAirplaneMode(Context context, boolean enabled){
		try {			
			Settings.System.putInt(context.getContentResolver(), 
					Settings.System.AIRPLANE_MODE_ON, 
					enabled ? 1 : 0);
			
			@SuppressLint("InlinedApi")
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabled);
			context.sendBroadcast(intent);
			OctoLog.info("OctoLogTag", "Executing airplane mode with  [" + enabled + "]");
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing Airplane Mode.", e);
		}						
	}
	
}
