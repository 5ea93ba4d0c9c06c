/*
 * Wraps a MessageDialog set up as a terms-and-conditions prompt: an accept button that dismisses
 * it by default, a title and a message, and no never-show-again option. The back key and outside
 * touches cannot close it, so only its buttons do. setPrimaryListener and setSecondaryListener
 * pass callers' handlers to the dialog's positive and negative buttons.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.view.View;

import org.talratix.octo.R;
import org.talratix.octo.gui.MessageDialog;

public class TermsAndConditionsDialog {
    
	MessageDialog dialog;

	public TermsAndConditionsDialog(Context context) {
		
    	dialog = new MessageDialog(context);
    	dialog.setPositiveListener(new DismissDialogClickListener(this));
    	dialog.setSetButtonText(context.getString(R.string.accept));
    	dialog.setTitleText(context.getString(R.string.ts_and_cs_title));
    	dialog.setMessage(context.getString(R.string.ts_and_cs_desc));
    	dialog.hideNeverShowAgain();
    	
    	// The first call blocks the back key and the second blocks touches outside, so only a
    	// button closes the dialog.
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
	}
	
	public void showDialog() {
    	dialog.show();
	}
	
	public void hideDialog() {
		dialog.dismiss();
	}
	
	public void setPrimaryListener(View.OnClickListener listener) {
		dialog.setPositiveListener(listener);
	}

	public void setSecondaryListener(View.OnClickListener listener) {
		dialog.setNegativeListener(listener);
	}
}
