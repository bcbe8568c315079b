package jp.co.landeto.majika.cardbattle;

import static jp.co.landeto.majika.cardbattle.GameTopTest.data;
import static jp.co.landeto.majika.cardbattle.GameTopTest.page;
import static jp.co.landeto.majika.cardbattle.GameTopTest.user;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.activities.*;
import jp.co.landeto.majika.cardbattle.dto.StageMstDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A game from the top screen: start, battle, clear, game over, continue. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	/**
	 * The context for the intents and services; GameService holds the current character's game
	 * data that the assertions read.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final GameService gs = GameService.getInstance(ctx);

	/** A new player's start screen, opened by the top screen's start button. */
	private Activity start() throws Exception {
		Screens.register("Taro");
		Activity top = Screens.open(new Intent(ctx, GameTopActivity.class));
		// The button only starts the next screen, so Screens.next takes the started intent and
		// Screens.open builds it.
		top.findViewById(R.id.btnStart).performClick();
		return Screens.open(Screens.next());
	}

	/** Follows a page's link; the screen it starts. */
	private static Activity go(Activity a, String url) throws Exception {
		return Screens.open(to(a, url));
	}

	private static Intent to(Activity a, String url) {
		// The link goes through the same path a page uses. The started intent is returned
		// unopened, so a test can check its target without building that screen.
		Screens.link(a, url);
		return Screens.next();
	}

	/** The shop dialog opened in place: no screen change. */
	private static boolean showing(Activity a, String tag) {
		// Checking first that nothing was started separates a dialog shown in place from a screen
		// change; the fragment tag names the shop dialog.
		assertNull(Screens.next());
		return ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag))
				.getDialog().isShowing();
	}

	@Test
	public void startShowsStageIntro() throws Exception {
		Activity a = start();
		// res1 records the screen reached; the top screen reads it later to resume an interrupted
		// game.
		assertEquals("start", gs.getGameData().getRes1());
		assertTrue(page(a).endsWith("/web/hina/gamestart.html"));
		JSONObject d = data(a, "");
		assertEquals(1, d.getInt("stagenum"));
		assertEquals(1, d.getInt("clearnum"));
		// Stage 1 has no earlier stage, so there is no clear message, and no power-up is running,
		// so there is no remaining time.
		assertFalse(d.has("stageclearmsg"));
		assertFalse(d.has("poweruptime"));
		// A power-up ending a minute from now adds a remaining time that the earlier data lacked.
		user(0, 60000);
		assertTrue(data(a, "").getLong("poweruptime") > 50);
		assertTrue(go(a, d.getString("play_url")) instanceof GamePlayActivity);
	}

	@Test
	public void battleSettingsAndProgress() throws Exception {
		Activity a = go(start(), "game:///play");
		assertEquals("play", gs.getGameData().getRes1());
		assertTrue(page(a).endsWith("/web/hina/gameplay.html"));
		JSONObject d = data(a, "game:///setting");
		assertEquals(1, d.getInt("clearnum"));
		assertEquals(0, d.getInt("difficulty"));
		assertEquals("", d.getString("win"));
		// setWin stores the flag; reopening the screen below shows the value survives a new
		// screen.
		Screens.call(Screens.jsh(a), "setWin", "1");
		assertEquals("1", data(a, "game:///setting").getString("win"));
		user(0, 60000);
		// With a power-up running, the play screen loads the power-up page and the difficulty
		// drops from 0 to -2.
		a = Screens.open(new Intent(ctx, GamePlayActivity.class)); // reopened during a power-up
		assertTrue(page(a).endsWith("/web/hina/gameplay_up.html"));
		d = data(a, "game:///setting");
		assertEquals(-2, d.getInt("difficulty"));
		assertEquals("1", d.getString("win"));
		// Both links are followed only as far as the started intent, so neither result screen is
		// built.
		assertEquals(GameOverActivity.class.getName(), to(a, d.getString("lose_url")).getComponent().getClassName());
		assertEquals(GameClearActivity.class.getName(), to(a, d.getString("win_url")).getComponent().getClassName());
	}

	@Test
	public void clearRecordedOnceAndNextStage() throws Exception {
		Activity a = start();
		// Each pass clears stage s and moves on. From stage 2 on, the start page shows the
		// previous stage's clear message.
		for (int s = 1; s <= 3; s++) {
			JSONObject st = data(a, "");
			assertEquals(s, st.getInt("stagenum"));
			if (s > 1)
				assertEquals(gs.getStageMstByNum(s - 1).getStageclearmsg(), st.getString("stageclearmsg"));
			a = go(go(a, "game:///play"), "game:///clear");
			// A second clear screen must not count the clear again: the counts stay at s and s +
			// 1.
			Screens.open(new Intent(ctx, GameClearActivity.class)); // recreated: not counted again
			assertEquals(s, (int) gs.getGameData().getClearstagenum());
			assertEquals(s + 1, (int) gs.getGameData().getCurrentstagenum());
			StageMstDto m = gs.getStageMstByNum(s);
			JSONObject d = data(a, "game:///setting");
			assertEquals(s, d.getInt("stagenum"));
			// The clear page's first message arrives wrapped in square brackets.
			assertEquals("[" + m.getClearmsg1() + "]", d.getString("clearmsg1"));
			// After stage 3 the link leads back to the top screen instead of the next start page.
			assertEquals(s < 3 ? "game:///start" : "game:///top", d.getString("next_url"));
			a = go(a, d.getString("next_url"));
		}
		assertTrue(a instanceof GameTopActivity);
		assertNotNull(a.findViewById(R.id.btnEpilogue));
		// Replaying stage 1 moves the current stage to 2 but leaves the highest clear at 3.
		a.findViewById(R.id.btnStart).performClick(); // stage 1 again: the highest clear stays
		go(go(Screens.open(Screens.next()), "game:///play"), "game:///clear");
		assertEquals(3, (int) gs.getGameData().getClearstagenum());
		assertEquals(2, (int) gs.getGameData().getCurrentstagenum());
	}

	@Test
	public void gameOverScreen() throws Exception {
		Activity a = go(go(start(), "game:///play"), "game:///over");
		assertEquals("over", gs.getGameData().getRes1());
		assertTrue(page(a).endsWith("/web/hina/gameover.html"));
		JSONObject d = data(a, "");
		assertEquals(1, d.getInt("stagenum"));
		// The game-over page carries the stage master's own message for this stage.
		assertEquals(gs.getStageMstByNum(1).getGameovermsg(), d.getString("gameovermsg"));
		assertFalse(d.has("poweruptime"));
		a.findViewById(R.id.btnBuyItem).performClick();
		assertTrue(showing(a, "buypowerupstart"));
		// Back restarts MainActivity with REQUIRE_FINISH; LaunchTest shows such a MainActivity
		// finishing in its own creation.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent i = Screens.next();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("REQUIRE_FINISH", false));
	}

	@Test
	public void backToTopShowsInterstitialOnlyWhenDue() throws Exception {
		Screens.register("Taro");
		Robolectric.buildActivity(MainActivity.class).setup(); // the launch loads the ad settings
		// Draining the launch's started screens leaves each Screens.next in the loop seeing only
		// the intent from the top button.
		while (Screens.next() != null) {
		}
		String shown = "";
		// shown adds the running count of shown dialogs after each game-over screen and each top
		// screen, so the counts read 0 and 0, then 1 on the second game over, 1 on the second top
		// screen, 1 on the third game over, and 2 on the third top screen.
		for (int k = 0; k < 3; k++) {
			Activity a = Screens.open(new Intent(ctx, GameOverActivity.class));
			shown += ShadowDialog.getShownDialogs().size();
			a.findViewById(R.id.btnTop).performClick();
			Intent i = Screens.next();
			assertTrue(i.getBooleanExtra("FROM_GAME_OVER", false));
			Screens.open(i);
			shown += ShadowDialog.getShownDialogs().size();
		}
		// assets/conf/ad.properties: every 2nd game over screen, every 3rd top screen after one
		assertEquals("001112", shown);
	}

	@Test
	public void continueUsesTicketOrOpensShop() throws Exception {
		Activity a = go(go(start(), "game:///play"), "game:///over");
		// With no tickets, continue opens the ticket shop and no screen is started.
		a.findViewById(R.id.btnContinue).performClick();
		assertTrue(showing(a, "buyticketstart"));
		// With one ticket, continue starts the start screen and spends the ticket, leaving 0.
		user(1, 0);
		a.findViewById(R.id.btnContinue).performClick();
		assertEquals(GameStartActivity.class.getName(), Screens.next().getComponent().getClassName());
		assertEquals(0, (int) AppService.getInstance(ctx).getUserData().getContinueticketnum());
	}
}
