// Stand-in for the platform SDK's logger.
package com.ixnovio.platform.helper;

import android.util.Log;

public class KLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
