package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import cn.kick9.k1000000016.c1101000045.R;

import java.lang.reflect.Method;

import jp.co.landeto.majika.cardbattle.activities.ProfileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the host's part (starting the screens the app asks for, calling a page's
 * bridge as its script would) and a registered player.
 */
public final class Screens {

	/** Idles the main looper; the next screen the app started, or null. */
	public static Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) throws Exception {
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Registers a player through the profile screen (a new user and fresh game data). */
	public static void register(String name) {
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		((EditText) p.findViewById(R.id.editUsername)).setText(name);
		p.findViewById(R.id.btnRegister).performClick();
		while (next() != null) {
		}
	}

	/** The bridge ("jsh") of the screen's page; the page it loads must be in the packaged assets. */
	public static Object jsh(Activity a) throws Exception {
		WebView w = (WebView) a.findViewById(R.id.webMain);
		String url = shadowOf(w).getLastLoadedUrl();
		a.getAssets().open(url.replace("file:///android_asset/", "")).close();
		Object jsh = shadowOf(w).getJavascriptInterface("jsh");
		assertNotNull(jsh);
		return jsh;
	}

	/** Calls a bridge method as the page's script does. */
	public static Object call(Object jsh, String name, Object... args) throws Exception {
		for (Method m : jsh.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(jsh, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Follows a page's link through the screen's WebView client. */
	public static void link(Activity a, String url) {
		WebView w = (WebView) a.findViewById(R.id.webMain);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}
}
