package jp.co.landeto.majika.cardbattle.util;

import android.content.Context;

import java.util.Date;

public class GameFunction {

	/**
	 * 現在時刻
	 */
	public static Date getNow() {
		return new Date();
	}

	/**
	 * Seconds of power-up left at now; 0 or less when none (a null finish is none).
	 */
	public static long getPoweruptime(Date finish, Date now) {
		if (finish == null) {
			return 0;
		}
		return (finish.getTime() - now.getTime()) / 1000;
	}

	/**
	 * Drops the trailing " (app name)" of a store item title: "Ticket (App)" gives "Ticket".
	 */
	public static String trimAppInfo(String title) {
		return title.replaceFirst(" \\([^()]*\\)$", "");
	}

	/**
	 * The drawable id of a file name without its extension: "still_hina_1.png" gives R.drawable.still_hina_1.
	 */
	public static int getResourceId(Context context, String filename) {
		String name = filename.replaceFirst("\\.[^.]*$", "");
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
