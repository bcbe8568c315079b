package jp.co.landeto.majika.cardbattle;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application. It holds the ad-suppression settings and counts the interstitial chances.
 */
public class AppMain extends Application {

	// 広告抑制の設定ファイル
	private static final String CONF_FILE = "conf/ad.properties";

	private static final String PREF_NAME = "adcount";

	// 種別ごとの全画面広告の間隔 (0: ゲームオーバー後のトップ画面, 1: ゲームオーバー画面)
	private int[] interval = { 1, 1 };

	/**
	 * Reads the interval per kind ("interval0", "interval1") from the settings file.
	 */
	public void loadConf() {
		Properties p = new Properties();
		try {
			InputStream is = getAssets().open(CONF_FILE);
			p.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < interval.length; i++) {
			interval[i] = Integer.parseInt(p.getProperty("interval" + i, String.valueOf(interval[i])));
		}
	}

	/**
	 * Counts a call for the kind, keeping the count across launches. True on every interval-th
	 * call, when the interstitial is due.
	 */
	public boolean checkCount(int kind) {
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		String key = "count" + kind;
		int count = pref.getInt(key, 0) + 1;
		boolean due = (count >= interval[kind]);
		pref.edit().putInt(key, due ? 0 : count).commit();
		return due;
	}
}
