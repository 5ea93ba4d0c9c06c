/*
 * Activity started by ProfileApplier with a "bluetooth" extra; its Bluetooth toggle runs
 * immediately because onCreate is already on the UI thread, then it finishes.
 */
package org.talratix.octo.utils;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivityBluetooth extends Activity {
/**
 * Activity to change the system settings.
 * 
 */	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    String bluetooth = getIntent().getStringExtra("bluetooth");	    

	    runOnUiThread(new BluetoothToggleRunnable(this, bluetooth));
	    finish();
	}
}
