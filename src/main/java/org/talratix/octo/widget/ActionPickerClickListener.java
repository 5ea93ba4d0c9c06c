/*
 * Clicking opens an action chooser dialog for the creator's profile and keeps it on the creator. A
 * dismiss listener is attached so that closing the dialog saves the profile and refreshes the
 * list.
 */
package org.talratix.octo.widget;

import android.view.View;

import org.talratix.octo.gui.ActionChooserDialog;

class ActionPickerClickListener implements View.OnClickListener {
    final SchedulerWidgetCreator creator; 

	ActionPickerClickListener(SchedulerWidgetCreator schedulerWidgetCreator) {
		this.creator=schedulerWidgetCreator;
	}

	public void onClick(View v) {
		creator.purchaseListener=new ActionChooserDialog(creator.activity, creator.profile);
		creator.purchaseListener.bindButtons();
		creator.purchaseListener.show(); 
		creator.purchaseListener.setOnDismissListener(new ActionPickerDismissListener(this));		
	}

}
