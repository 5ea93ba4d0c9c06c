/*
 * Abstract dialog that keeps a title view and positive and negative buttons for subclasses to
 * assign; the three setters dereference those fields, so a subclass must set them before callers
 * use the setters.
 */
package org.talratix.octo.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class BaseDialog extends Dialog {
	
	protected Button positiveButton;
	protected Button negativeButton;
	protected TextView titleView;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setTitleText(String title){
		titleView.setText(title);
	}
	
	public void setPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}
	
	public void setNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}
}
