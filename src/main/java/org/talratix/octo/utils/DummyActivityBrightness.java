/*
 * Applies the brightness passed in the "brightness" extra, either "auto" or a number, then
 * finishes through a delayed-finish thread. A number switches the system to manual mode, stores
 * the value and also sets this window's brightness so the change shows at once.
 */
package org.talratix.octo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

public class DummyActivityBrightness extends Activity {
/**
 * Activity to change the system settings.
 * 
 */	
	static int finishDelayMs = 300;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ContentResolver contentResolver = this.getContentResolver();  
	    String brightness = getIntent().getStringExtra("brightness");	    
	    int screenBrightness = 0;
	    
    	if(brightness.equals("auto")){
    		Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	    	
    		try{
    			// The read only checks that the brightness setting exists; if it does not,
    			// onCreate returns without starting the delayed finish.
    			Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
    		} catch (Settings.SettingNotFoundException e) {
                // brightness setting unavailable, stop here
                return;
            }		    	
    	} else{
    		try {    			
                // Parsing comes before any settings write, so a non-numeric value returns before
                // the brightness mode is changed.
                screenBrightness = Integer.parseInt(brightness);
                //Set screen to manual mode.  Write brightness settings system setting.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, screenBrightness);	                

            }
            catch (NumberFormatException nfe) {
                // invalid brightness value, stop here
                return;
            }    
    		
    		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Window brightness runs from 0 to 1, so a setting of 128 becomes 128/255, about 0.50.
            layoutParams.screenBrightness = screenBrightness / (float)255;
            getWindow().setAttributes(layoutParams);
    	}  
    	
    	(new DelayedFinishThread(this, this)).start();
	}
}
