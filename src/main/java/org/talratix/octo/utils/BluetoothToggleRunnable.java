package org.talratix.octo.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Runnable that switches the default Bluetooth adapter on for state "on" and off for "off". Any
 * other state does nothing, and a device without an adapter returns early. A null state or any
 * other exception inside run is caught and logged.
 */
class BluetoothToggleRunnable implements Runnable {
/**
 * Used by the DummyActivityBluetooth class.
 */	
	final DummyActivityBluetooth activity;
	private String state = null;	
	
	public BluetoothToggleRunnable(DummyActivityBluetooth activityBluetooth, String state){
		activity = activityBluetooth;
		this.state = state;
	}
	
	@Override
	public void run(){
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter == null){
				return;
			}
			
			if(state.equals("on")){
				bluetoothAdapter.enable();
			} else if(state.equals("off")){
				bluetoothAdapter.disable();
			}
		} catch (Exception e) {
			OctoLog.error("OctoLogTag", "Error while executing Bluetooth.", e);
		}				
	}
}
