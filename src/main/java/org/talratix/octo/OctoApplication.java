/*
 * On creation, the application passes itself and a new object to a static call.
 */
package org.talratix.octo;

import a.a.a.a.f;

import android.app.Application;

public class OctoApplication extends Application {

	@Override
	public void onCreate() {
		f.a(this, new com.b.a.a_2());
	}
}
