/*
 * When the action chooser closes, the creator's edited profile is written to the database under
 * its profile id. An SQLException is logged, not rethrown, and the helper is closed either way.
 */
package org.talratix.octo.widget;

import android.content.DialogInterface;
import android.database.SQLException;

import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.utils.OctoLog;

class ActionPickerDismissListener implements DialogInterface.OnDismissListener {
    final ActionPickerClickListener owner; 

	ActionPickerDismissListener(ActionPickerClickListener actionPickerClickListener) {
		this.owner=actionPickerClickListener;
	}

	public void onDismiss(DialogInterface dialog) {
		DatabaseHelper db= new DatabaseHelper(owner.creator.activity);
		try {
			db.updateWidgetProfile(owner.creator.profileId, owner.creator.profile);
		} catch (SQLException e) {
			OctoLog.debug("OctoLogTag","Widget - Error while updating widget profile: "+e.getMessage());
		} finally {
		db.close();
		}
		// Runs even after a logged write failure, so the list is rebuilt whether or not the save
		// succeeded.
		owner.creator.refreshList();
	}

}
