/*
 * Holds the views of one schedule group row; it is stored as the row's tag so a recycled row skips
 * the lookups.
 */
package org.talratix.octo.timed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ScheduleRowHolder {

    TextView nameView;
    TextView timeView;
    TextView middayView;
    TextView repeatsView;
    CheckBox enabledBox;
    ImageView iconView;

}
