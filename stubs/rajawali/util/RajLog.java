/* Stand-in for the Rajawali 3D engine: its log, handed on to android.util.Log. */
package rajawali.util;

import android.util.Log;

public final class RajLog {
	private static final String TAG = "Rajawali";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
