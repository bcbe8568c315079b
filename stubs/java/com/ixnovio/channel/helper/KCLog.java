// Stand-in for the platform SDK's channel logger.
package com.ixnovio.channel.helper;

import android.util.Log;

public class KCLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
