/*
 * Decodes one walkthrough image off the UI thread at a reduced size and puts it into an ImageView
 * once done. The view is held through a weak reference so a pending task does not keep a discarded
 * view alive, and the result is dropped if the view has gone.
 */
package org.talratix.octo.walkthrough;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
	final SlidePageFragmentAcitivity activity;
	private final WeakReference<ImageView> imageViewRef;
	private int resId = 0;

	public BitmapLoadTask(SlidePageFragmentAcitivity activity,
			ImageView imageView) {
		this.activity = activity;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
	}

	protected Bitmap doInBackground(Integer... params) {
		this.resId = params[0];
		// Runs on a worker thread; resId is the first argument given to execute, and 350 by 253 is
		// the target size passed to the sampling calculation.
		return SlidePageFragmentAcitivity.loadScaledBitmap(
				this.activity.getResources(), this.resId, 350, 253);
	}

	protected void onPostExecute(Bitmap bitmap) {
		if ((this.imageViewRef != null) && (bitmap != null)) {
			// onPostExecute runs on the UI thread; get() returns null if the view has already been
			// collected.
			ImageView image = this.imageViewRef.get();
			if (image != null)
				image.setImageBitmap(bitmap);
		}
	}
}
