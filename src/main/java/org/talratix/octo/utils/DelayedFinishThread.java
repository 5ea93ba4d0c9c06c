/*
 * Worker thread that sleeps for the brightness activity's finish delay, then calls finish on the
 * activity it was given. The finish call is made from this thread, not the main one.
 */
package org.talratix.octo.utils;

import android.app.Activity;

/**
 * Restores nothing itself. It keeps the brightness activity open for finishDelayMs (300 ms) and
 * then finishes it.
 */
class DelayedFinishThread extends Thread {
	final DummyActivityBrightness brightness;
	final Activity activity;
	
	DelayedFinishThread(DummyActivityBrightness activityBrightness, Activity activity){
		super();
		this.brightness = activityBrightness;
		this.activity = activity;
	}

	@Override
	public void run(){
		try {
			// An interrupt only shortens the wait. The activity is still finished.
			sleep(DummyActivityBrightness.finishDelayMs);
		} catch (InterruptedException e) {
		}
		activity.finish();
	}
}
