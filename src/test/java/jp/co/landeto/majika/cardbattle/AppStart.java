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
		ShadowLog.stream = System.out;
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Screen: " + a.getClass().getSimpleName());
		Intent next;
		while ((next = nextStarted()) != null) {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			a = Robolectric.buildActivity(c, next).setup().get();
			System.out.println("Screen: " + c.getSimpleName());
			WebView w = (WebView) a.findViewById(R.id.webMain);
			if (w != null && shadowOf(w).getWebViewClient() != null) {
				shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
			}
		}
	}

	private Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
