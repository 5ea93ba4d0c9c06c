/*
 * Stand-in for a crash-reporting library's start call (shrunk names a.a.a.a.f and a(...)), as
 * OctoApplication.onCreate makes it. Does nothing: no reports are sent.
 */
package a.a.a.a;

import android.content.Context;

public class f {

	public static void a(Context context, com.b.a.a_2 kit) {
	}
}
