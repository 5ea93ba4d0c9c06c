/*
 * Serializable holder for the optional device settings a profile applies: ringer mode, four stream
 * volumes, radios, display, sync, airplane mode and an SMS. A null field marks a setting the
 * profile does not include, which is how the action chooser clears unticked actions. Subclasses
 * add triggers such as a schedule or a geofence. Values are carried as text such as "on", and
 * toString prints one line per setting.
 */
package org.talratix.octo.profile;

import java.io.Serializable;

/**
 *
 * Class encapsulating settings to be applied in a profile
 *
 */

public class ProfileSettings implements Serializable {

	/**
	 * Name starts as an empty string; every other field starts null.
	 */
	private String name = "";
	private String ringerMode = null;
	private String brightness = null;
	private String wifi = null;
	private String bluetooth = null;
	private String data = null;
	/**
	 * Volumes are boxed Integers so they can be null, meaning not included in the profile.
	 */
	private Integer volumeCall = null;
	private Integer volumeNotification = null;
	private Integer volumeMedia = null;
	private Integer volumeRing = null;
	private String timeout = null;
	private String autoRotate = null;
	private String autoSync = null;
	private SmsMessage sms = null;
	private String airplaneMode = null;
	private String description = null; 

	/** Getters and Setters **/

	public Integer getVolumeCall() {
		return volumeCall;
	}
	public void setVolumeCall(Integer volumeCall) {
		this.volumeCall = volumeCall;
	}
	public Integer getVolumeNotification() {
		return volumeNotification;
	}
	public void setVolumeNotification(Integer volumeNotification) {
		this.volumeNotification = volumeNotification;
	}
	public Integer getVolumeMedia() {
		return volumeMedia;
	}
	public void setVolumeMedia(Integer volumeMedia) {
		this.volumeMedia = volumeMedia;
	}
	public Integer getVolumeRing() {
		return volumeRing;
	}
	public void setVolumeRing(Integer volumeRing) {
		this.volumeRing = volumeRing;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRingerMode() {
		return ringerMode;
	}
	public void setRingerMode(String ringerMode) {
		this.ringerMode = ringerMode;
	}
	public String getBrightness() {
		return brightness;
	}
	/**
	 * Needs a numeric brightness: calling this while brightness is null or non-numeric makes
	 * parseInt throw NumberFormatException.
	 */
	public String getBrightnessPercent() {
		return toPercent(brightness);
	}
	/**
	 * Brightness values range from [0, 255]
	 */
	public String toPercent(String brightness) {
		int percent;
		int val = Integer.parseInt(brightness);
		// Divides as float before scaling, then truncates. For example, "128" gives 128/255*100 =
		// 50.2, so "50%", and "255" gives "100%". With integer division, every value below 255
		// would give 0.
		float temp = (float)val/255 * 100;
		percent = (int)temp;
		String result = percent + "%";
		return result;
	}
	public void setBrightness(String brightness) {
		this.brightness = brightness;
	}
	public String getWifi() {
		return wifi;
	}
	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
	public String getBluetooth() {
		return bluetooth;
	}
	public void setBluetooth(String bluetooth) {
		this.bluetooth = bluetooth;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTimeout() {
		return timeout;
	}
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
	public String getAutoRotate() {
		return autoRotate;
	}
	public void setAutoRotate(String autoRotate) {
		this.autoRotate = autoRotate;
	}

	public SmsMessage getSms() {
		return sms;
	}
	public void setSms(SmsMessage sms) {
		this.sms = sms;
	}
	public String getAutoSync() {
		return autoSync;
	}
	public void setAutoSync(String autoSync) {
		this.autoSync = autoSync;
	}
	public String getAirplaneMode() {
		return airplaneMode;
	}
	public void setAirplaneMode(String airplaneMode) {
		this.airplaneMode = airplaneMode;
	}

	@Override
	public String toString() {
		String ret;
		ret = "Name: " + name + "\n";
		ret = ret + "RingerMode: " + ringerMode + "\n";
		ret+="Volume Ring: " + volumeRing + "\n";
		ret+="Volume Notification: " + volumeNotification + "\n";
		ret+="Volume in Call: " + volumeCall + "\n";
		ret+="Volume Media: " + volumeMedia + "\n";
		ret = ret + "WiFi: " + wifi + "\n";
		ret = ret + "Bluetooth: " + bluetooth + "\n";
		ret = ret + "Data: " + data + "\n";
		ret = ret + "Brightness: " + brightness + "\n";
		ret+="Auto Rotate: " + autoRotate + "\n";
		ret+="Timeout: " + timeout + "\n";
		ret+="Auto Sync: " + autoSync + "\n";
		// The SMS shows only its message text, or null when no SmsMessage is set.
		ret+="TextMsg:" + ((sms != null) ? sms.getMessage(): null) + "\n";
		ret+="AirplaneMode: " + airplaneMode + "\n";	
		return ret;
	}
	public String getDescription() {
		return description;
	}
}
