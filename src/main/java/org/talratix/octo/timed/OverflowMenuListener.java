/*
 * Opens the viewer's overflow popup menu anchored to the tapped view, inflating timed_menu into
 * it.
 */
package org.talratix.octo.timed;

import android.view.View;
import android.widget.PopupMenu;

import org.talratix.octo.R;

class OverflowMenuListener implements View.OnClickListener {

    final SchedulerTimedViewer viewer;

    OverflowMenuListener(SchedulerTimedViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        PopupMenu optionsMenu = new PopupMenu(viewer, v);
        // Item clicks go back to the viewer, which serves as the menu's item listener.
        optionsMenu.setOnMenuItemClickListener(viewer);
        optionsMenu.getMenuInflater().inflate(R.menu.timed_menu,
                                              optionsMenu.getMenu());
        optionsMenu.show();
    }
}
