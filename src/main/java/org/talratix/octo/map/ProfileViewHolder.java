/*
 * Holds a profile row's child views so MapProfileListAdapter finds them once per inflated row,
 * through the row's tag.
 */
package org.talratix.octo.map;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ProfileViewHolder {
	TextView nameText;
	TextView locationText;
	ImageView typeIcon;
	View updateView;
	ImageButton gotoButton;
}
