package org.talratix.octo.timed;

import android.view.View;

class DaysDialogDoneListener implements View.OnClickListener {

    final ShowDaysDialogListener parent;

    DaysDialogDoneListener(ShowDaysDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View arg0) {
        // Saving comes first. Dismissing then fires DaysDialogDismissListener, and then the
        // creation screen refreshes action visibility.
        parent.creation.picker.saveToProfile();
        parent.creation.picker.dismiss();
        parent.creation.refreshActionsVisibility();
    }
}
