/*
 * Robolectric tests of the top screen: the page and data it shows, switching characters, resuming
 * a saved game after the advertise screen, the options menu, the back-key exit dialog, the story
 * pages and the power-up countdown. The static helpers page, data and user are shared with
 * GameFlowTest. page reads the URL last loaded into the screen's WebView, data asks the page's
 * script handler for its JSON, and user stores tickets and an absolute power-up end time. saveRes1
 * sets the stored screen marker that the top screen reads when it decides whether to resume.
 */
package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import java.io.File;
import java.util.Date;

import jp.co.landeto.majika.cardbattle.activities.*;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The top screen with its power-up timer, its menu, its back key and the story. */
@RunWith(RobolectricTestRunner.class)
public class GameTopTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final GameService gs = GameService.getInstance(ctx);

	/**
	 * Opens the top screen. When an extra name is given, it is set to true, as the launch or
	 * another screen would set it.
	 */
	private Activity top(String extra) throws Exception {
		Intent i = new Intent(ctx, GameTopActivity.class);
		if (extra != null)
			i.putExtra(extra, true);
		return Screens.open(i);
	}

	private void saveRes1(String s) {
		GameDataDto g = gs.getGameData();
		g.setRes1(s);
		gs.updateGameData(g);
	}

	static String page(Activity a) {
		// The last URL loaded tells which character's folder and which page the screen chose.
		return shadowOf((WebView) a.findViewById(R.id.webMain)).getLastLoadedUrl();
	}

	static JSONObject data(Activity a, String url) throws Exception {
		// getData returns the page's data as a JSON string; the url argument is passed through as
		// the page would pass it.
		return new JSONObject((String) Screens.call(Screens.jsh(a), "getData", url));
	}

	/** Tickets and a power-up ending ms from now, as a purchase stores them. */
	static void user(int tickets, long ms) {
		AppService as = AppService.getInstance(RuntimeEnvironment.getApplication());
		UserDataDto u = as.getUserData();
		u.setContinueticketnum(tickets);
		// The end time is stored as now plus ms, so a test that sleeps sees the remaining time
		// shrink.
		u.setPowerupfinishtime(new Date(System.currentTimeMillis() + ms));
		as.updateUserData(u);
	}

	@Test
	public void topShowsCharacterPageAndUserData() throws Exception {
		Screens.register("Taro");
		// 1900 ms left still shows as at least 1, and 2 tickets show as the count with its suffix.
		user(2, 1900);
		saveRes1("play");
		Activity a = top(null);
		// res1 was play, but without FROM_ADVERTISE nothing is started and res1 is reset to top.
		assertNull(Screens.next()); // not from the advertise screen: the saved game is not resumed
		assertEquals("top", gs.getGameData().getRes1());
		assertEquals(1, (int) gs.getGameData().getCurrentstagenum());
		assertTrue(page(a).endsWith("/web/hina/gametop.html"));
		JSONObject d = data(a, "game:///top");
		assertTrue(d.getLong("poweruptime") >= 1);
		assertEquals("game:///character", d.getString("link_url"));
		assertEquals(a.getString(R.string.more_banner_url), d.getString("adurl"));
		assertEquals("2枚", ((TextView) a.findViewById(R.id.textTicket)).getText().toString());
		Point p = new Point();
		a.getWindowManager().getDefaultDisplay().getSize(p);
		// The top margin's height is a tenth of the screen width with integer division; for
		// example, 1080 px wide gives 108.
		assertEquals(p.x / 10, a.findViewById(R.id.textTopMgn).getLayoutParams().height);
		assertNotNull(a.findViewById(R.id.btnPrologue));
	}

	@Test
	public void characterSwitchWrapsAroundAndClearLayout() throws Exception {
		Screens.register("Taro");
		// Game data is kept per character. Stage 3 is cleared for character 3, and character 1 is
		// then made current, so the top screen opens uncleared.
		gs.setCharacterId(3); // airi has cleared every stage
		GameDataDto g = gs.getGameData();
		g.setClearstagenum(3);
		gs.updateGameData(g);
		gs.setCharacterId(1);
		Activity a = top(null);
		// Left from character 1 wraps to character 3: the screen finishes, then restarts with 3's
		// cleared layout, and right from 3 wraps back to 1.
		Screens.call(Screens.jsh(a), "click", "btn_left");
		Intent i = Screens.next();
		assertTrue(a.isFinishing());
		a = Screens.open(i);
		assertTrue(page(a).endsWith("/web/airi/gametop.html"));
		assertNull(a.findViewById(R.id.btnPrologue));
		assertNotNull(a.findViewById(R.id.btnEpilogue));
		Screens.call(Screens.jsh(a), "click", "btn_right");
		assertTrue(page(Screens.open(Screens.next())).endsWith("/web/hina/gametop.html"));
	}

	@Test
	public void fromAdvertiseResumesSavedGame() throws Exception {
		Screens.register("Taro");
		top("FROM_ADVERTISE");
		assertNull(Screens.next()); // nothing saved: the top screen stays
		String[] s = { "over", "start", "play", "clear" };
		Class<?>[] c = { GameOverActivity.class, GameStartActivity.class, GamePlayActivity.class,
				GameClearActivity.class };
		// Each saved marker resumes its own screen, the top screen finishes, and the marker is
		// kept rather than reset to top.
		for (int k = 0; k < s.length; k++) {
			saveRes1(s[k]);
			Activity a = top("FROM_ADVERTISE");
			assertEquals(c[k].getName(), Screens.next().getComponent().getClassName());
			assertTrue(a.isFinishing());
			assertEquals(s[k], gs.getGameData().getRes1());
		}
	}

	@Test
	public void menu() throws Exception {
		Screens.register("Taro");
		Activity a = top(null);
		ShadowActivity s = shadowOf(a);
		s.clickMenuItem(R.id.action_data);
		assertEquals(GameDataActivity.class.getName(), Screens.next().getComponent().getClassName());
		s.clickMenuItem(R.id.action_backup);
		assertEquals(a.getString(R.string.msg_backup_success), ShadowToast.getTextOfLatestToast());
		File bak = new File(a.getExternalFilesDir(null), "appdata.bak");
		assertTrue(bak.length() > 0);
		// Backup copies the appdata database into the external files directory; equal lengths show
		// the whole file was copied.
		assertEquals(a.getDatabasePath("appdata").length(), bak.length());
		s.clickMenuItem(R.id.action_news);
		Screens.next();
		// The dropped Screens.next result is not checked; what counts here is the News dialog
		// showing with its list.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.list));
		s.clickMenuItem(R.id.action_finish);
		Intent i = Screens.next();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// Finish restarts MainActivity with CLEAR_TOP, and that MainActivity finishes as soon as
		// it is built.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Screens.open(i).isFinishing());
	}

	@Test
	public void backKeyShowsExitConfirmationAndCancelKeepsApp() throws Exception {
		Screens.register("Taro");
		Robolectric.buildActivity(MainActivity.class).setup(); // the launch sets up the platform
		while (Screens.next() != null) {
		}
		Activity a = top(null);
		// The back key down and up shows the exit confirmation. Its negative button closes the
		// dialog, starts nothing and leaves the screen running.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(Screens.next());
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void storyPagesStartAGame() throws Exception {
		Screens.register("Taro");
		Activity a = top(null);
		a.findViewById(R.id.btnPrologue).performClick();
		Intent i = Screens.next();
		Activity st = Screens.open(i);
		assertTrue(page(st).endsWith("/web/hina/storyprologue.html"));
		assertEquals("Taro", data(st, "").getString("username"));
		st.findViewById(R.id.btnStart).performClick();
		assertTrue(st.isFinishing());
		// The story screen's result is passed back to the top screen by hand, and the top screen
		// then starts a game.
		shadowOf(a).receiveResult(i, shadowOf(st).getResultCode(), null);
		assertEquals(GameStartActivity.class.getName(), Screens.next().getComponent().getClassName());

		GameDataDto g = gs.getGameData(); // every stage cleared: the epilogue
		g.setClearstagenum(3);
		gs.updateGameData(g);
		a = top(null);
		a.findViewById(R.id.btnEpilogue).performClick();
		st = Screens.open(Screens.next());
		assertTrue(page(st).endsWith("/web/hina/storyepilogue.html"));
		assertEquals("Taro", data(st, "").getString("username"));
		// jumpUrl with the page's start URL is the script route to the same result: result code 1,
		// and the story screen finishes.
		Screens.call(Screens.jsh(st), "jumpUrl", data(st, "").getString("start_url"));
		assertEquals(1, shadowOf(st).getResultCode());
		assertTrue(st.isFinishing());
	}

	@Test
	public void powerupTimerCountsDownToEnd() throws Exception {
		Screens.register("Taro");
		// 1900 ms ahead: after 200 ms, about 1.7 s remain and the timer shows 00:01 in whole
		// seconds; after 1.8 s more the power-up has ended and shows --:--.
		user(0, 1900);
		TextView t = (TextView) top(null).findViewById(R.id.textTimer);
		Thread.sleep(200);
		Screens.next();
		assertEquals("00:01", t.getText().toString());
		Thread.sleep(1800);
		Screens.next();
		assertEquals("--:--", t.getText().toString());
	}

	@Test
	public void powerupTimerStopsWhenScreenCloses() throws Exception {
		Screens.register("Taro");
		user(0, 60000);
		ActivityController<GameTopActivity> c = Robolectric.buildActivity(GameTopActivity.class).setup();
		TextView t = (TextView) c.get().findViewById(R.id.textTimer);
		c.pause().stop().destroy();
		Thread.sleep(50);
		Screens.next();
		// The timer text is cleared after the screen is destroyed and must stay empty, because a
		// timer still ticking would write it again within 400 ms.
		t.setText("");
		Thread.sleep(400);
		Screens.next();
		assertEquals("", t.getText().toString());
	}
}
