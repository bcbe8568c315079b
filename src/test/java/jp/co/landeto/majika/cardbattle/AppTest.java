/*
 * Robolectric tests of three features that share the application context. The game-data editor
 * shows the stored user and game values, and writes edited fields back when the back key closes
 * it. The handler installed by the launch records an uncaught exception's trace to a file and
 * still passes the same exception on to the handler set before the launch. The application
 * object's interstitial counters decide when an ad is due, and a new application instance keeps
 * counting from the stored counts. Each test registers or launches first, because the stores and
 * handlers it reads come from those steps.
 */
package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import jp.co.landeto.majika.cardbattle.activities.GameDataActivity;
import jp.co.landeto.majika.cardbattle.activities.MainActivity;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game data editor, crash record, ad suppression. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Robolectric's application; adSuppression casts this same object to AppMain, and every
	 * service below is fetched with it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void gameDataEditor() {
		// Registration creates the user record that the editor reads and that the ticket count
		// below is written into.
		Screens.register("Taro");
		AppService as = AppService.getInstance(ctx);
		UserDataDto u = as.getUserData();
		u.setContinueticketnum(3);
		as.updateUserData(u);
		// The editor is built only after the count of 3 is stored. A new player's stage count and
		// power-up item count show 0, and the power-up end time is empty.
		GameDataActivity a = Robolectric.buildActivity(GameDataActivity.class).setup().get();
		EditText tickets = (EditText) a.findViewById(R.id.editContinueticketnum);
		EditText clear = (EditText) a.findViewById(R.id.editClearstagenum);
		assertEquals("3", tickets.getText().toString());
		assertEquals("0", clear.getText().toString());
		assertEquals("0", ((TextView) a.findViewById(R.id.editPowerupitemnum)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.textPowerupfinishtime)).getText().toString());
		// A blank field is the null case: after saving, the stage count is stored as null, not 0.
		tickets.setText("5");
		clear.setText("");
		// Both halves of the back key are sent. The save is checked after the screen is finishing,
		// by reading both stores again.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(Integer.valueOf(5), as.getUserData().getContinueticketnum());
		assertNull(GameService.getInstance(ctx).getGameData().getClearstagenum());
	}

	@Test
	public void crashRecord() throws Exception {
		// A one-element array lets the anonymous handler hand the exception back to the test's
		// assertion.
		final Throwable[] handed = new Throwable[1];
		// The prior handler is put back in finally, so later tests in the same JVM don't inherit
		// this one.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handed[0] = e;
			}
		});
		try {
			// The launch installs the app's handler over the one just set. The call below reaches
			// the app's handler, which must forward the very same exception object.
			Robolectric.buildActivity(MainActivity.class).setup();
			RuntimeException ex = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
			assertSame(ex, handed[0]);
			// Read as UTF-8 from the files directory under the handler's FILE_NAME. It starts with
			// the throwable's toString and holds this test method's stack frame.
			String rec = new String(Files.readAllBytes(new File(ctx.getFilesDir(), AppExceptionHandler.FILE_NAME).toPath()), "UTF-8");
			assertTrue(rec, rec.startsWith("java.lang.RuntimeException: boom"));
			assertTrue(rec, rec.contains("AppTest.crashRecord"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void adSuppression() throws Exception {
		// the launch loads the shipped conf/ad.properties: interval0=3, interval1=2
		Robolectric.buildActivity(MainActivity.class).setup();
		// The first two slot-0 calls and the first slot-1 call are not due.
		AppMain app = (AppMain) ctx;
		assertFalse(app.checkCount(0));
		assertFalse(app.checkCount(0));
		assertFalse(app.checkCount(1));
		// the counts are kept for the next launch's AppMain
		AppMain later = new AppMain();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(later, app.getBaseContext());
		// loadConf reads the intervals again. Because the counts carried over, slot 0's third call
		// and slot 1's second call are due, and slot 0 is then not due again on its next call.
		later.loadConf();
		assertTrue(later.checkCount(0));
		assertTrue(later.checkCount(1));
		assertFalse(later.checkCount(0));
	}
}
