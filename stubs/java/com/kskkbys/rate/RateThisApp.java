// Small replacement for RateThisApp (com.kskkbys.rate): counts launches and keeps the first launch time.
package com.kskkbys.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class RateThisApp {
	private static final String PREF_NAME = "RateThisApp";
	private static final String KEY_INSTALL_DATE = "rta_install_date";
	private static final String KEY_LAUNCH_TIMES = "rta_launch_times";

	public static void onStart(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stores the first call's time; the library stores the package's first install time.
		if (!pref.contains(KEY_INSTALL_DATE))
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}
}
