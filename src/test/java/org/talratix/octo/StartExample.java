/*
 * Finds the launcher activity through the package manager rather than by class name. It then
 * starts each tab's activity by reading the tab specs out of the shadow tab host, and draws every
 * screen into a bitmap. Native graphics mode makes that drawing produce real pixels.
 */
package org.talratix.octo;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the host's part of Android. It starts the manifest's launcher activity, then the
 * activity of each tab with the tab screen as its parent, and saves a PNG of each screen under target/.
 * Run by the README's start command; not named like a test, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match and throws IndexOutOfBoundsException if no launcher
		// activity is found.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// The cast requires the launcher activity to be a TabActivity.
		TabActivity tabs = (TabActivity) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		save(tabs, "start-0-tabs.png");
		// Robolectric's tab host records the tabs but starts none: start each from its intent.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadows.shadowOf(tabs.getTabHost()), "tabSpecs");
		for (int i = 0; i < specs.size(); i++) {
			Intent content = Shadows.shadowOf(specs.get(i)).getContentAsIntent();
			ActivityController<? extends Activity> child = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
			// The parent is set before setup, so the child is created already inside the tab
			// screen.
			Shadows.shadowOf(child.get()).setParent(tabs);
			child.setup();
			ShadowLooper.idleMainLooper();
			// Tab i is saved as start-(i+1)-tab.png, so the first tab gives start-1-tab.png, after
			// start-0-tabs.png.
			save(child.get(), "start-" + (i + 1) + "-tab.png");
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a decor that has not been laid
		// out still gets a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target/
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getName() + " -> target/" + name);
	}
}
