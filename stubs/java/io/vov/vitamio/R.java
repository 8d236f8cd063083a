// Stand-in for the Vitamio player library's R: a library's resources merge into the app's, so
// each name the code reads is the app R's id of that name.
package io.vov.vitamio;

public final class R {

	public static final class drawable {
		public static final int ic_launcher = com.jalrodex.tuofu.a.R.drawable.ic_launcher;
	}
}
