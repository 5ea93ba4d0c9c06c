/*
 * Drop-down popup that wraps a PopupWindow under an anchor view. The constructor installs a touch
 * interceptor and runs onInit. Each show requires a content view, runs the onPreShow hook,
 * reapplies the background, size and focus settings, and opens the window with its drop-down
 * animation.
 */
package org.talratix.octo.quickaction;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.talratix.octo.R;

/**
 * Base drop-down popup anchored to a view; subclasses build their content in onInit.
 */
public class DropDownPopup {
	protected final View anchor;
	final PopupWindow window;
	private View contentView;
	private Drawable background = null;

	public DropDownPopup(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());

		// when a touch event happens outside of the window
		// make the window go away
		window.setTouchInterceptor(new DismissOnTouchListener(this));
		// onInit runs inside this constructor, so subclass fields assigned in their own
		// constructors are still default there.
		onInit();
	}

	protected void onInit() {
	}

	protected void onPreShow() {
	}

	/**
	 * Show the popup below the anchor view.
	 */
	public void show() {
		// Offsets of 0, 0 put the popup's top-left corner at the anchor's bottom-left corner.
		showAsDropDown(0, 0);
	}

	/**
	 * Set content view.
	 * 
	 * @param root
	 *            Root view
	 */
	public void setContentView(View root) {
		this.contentView = root;
		// The view is also kept here, so prepareWindow can check it and reapply it on every show.
		window.setContentView(root);
	}

	/**
	 * Show the popup window below the anchor view, shifted by the given offsets.
	 */
	public void showAsDropDown(int x, int y) {
		prepareWindow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu);
		window.showAsDropDown(anchor, x, y);
	}

	/**
	 * setContentView must be called first, or show throws IllegalStateException.
	 */
	private void prepareWindow() {
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		// onPreShow runs after the content check and before the window settings, so a subclass can
		// still adjust its views.
		onPreShow();

		if (background == null) {
			// A non-null background lets the PopupWindow receive outside touches and back presses,
			// which dismiss it.
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		// Focusable lets the popup take key events such as back. Outside touchable sends touches
		// outside the popup to the touch interceptor.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(contentView);
	}

	/**
	 * Dismiss quickaction popup.
	 */
	public void dismiss() {
		window.dismiss();
	}
}
