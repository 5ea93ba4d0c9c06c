/*
 * Autocomplete text field that tells its MapsActivity to show its controls when Back is pressed
 * while the keyboard is up, then passes the key on through normal dispatch.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class GeoAutoCompleteView extends AutoCompleteTextView  
{
	private MapsActivity mapsActivity;
	  
     public GeoAutoCompleteView(Context context, AttributeSet attrs) 
     {
          super(context, attrs);
     }
     
     public void setMapsActivity(MapsActivity mapsActivity)
     {
    	 this.mapsActivity = mapsActivity;
     }
     
     @Override
     public boolean onKeyPreIme(int keyCode, KeyEvent event) 
     {
	         // check back pressed
    	 
	         if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) 
	         {
	              // setMapsActivity must be called before Back can arrive, and this runs for both
	              // the down and the up event of one press.
	              mapsActivity.showControls();
	         }
	         return super.dispatchKeyEvent(event);
     }

}
