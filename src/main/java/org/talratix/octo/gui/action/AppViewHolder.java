/*
 * Caches a row's label and icon views so recycled rows skip the view lookups.
 */
package org.talratix.octo.gui.action;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
    TextView label;
    ImageView icon;
}
