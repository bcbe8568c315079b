package jp.co.landeto.majika.cardbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): Robolectric plays the host. It launches the launcher activity on a
 * fresh install, starts each screen the app asks for, fires a page's load event where a WebView would,
 * and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(a.getClass());
		Intent next;
		while ((next = nextStarted()) != null) {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			a = Robolectric.buildActivity(c, next).setup().get();
			print(c);
			WebView w = (WebView) a.findViewById(R.id.webMain);
			if (w != null && shadowOf(w).getWebViewClient() != null) {
				shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
			}
		}
	}

	/** The screen reached, then the app's own log lines on it (sign-in and the like). */
	private void print(Class<?> screen) {
		System.out.println("Screen: " + screen.getSimpleName());
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			if (!l.tag.equals("LifecycleMonitor")) {
				System.out.println(l.tag + ": " + l.msg);
			}
		}
		ShadowLog.clear();
	}

	private Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
