/*
 * Robolectric tests of the first screens. They cover where the launch sends a new or a registered
 * player, the profile form's checks and what registering or renaming stores, and the three-page
 * character list with the detail screen's result paths. They also cover the advertise screen's
 * three ways of moving on to the top screen. next asserts the class of the next started screen and
 * returns its intent so a test can open it. character finds a character's view in the pager by the
 * CharacterMstDto stored as that view's tag.
 */
package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.activities.*;
import jp.co.landeto.majika.cardbattle.dao.GameDataDao;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Launch, profile, character list, character detail, advertise screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AppService as = AppService.getInstance(ctx);
	private final GameService gs = GameService.getInstance(ctx);

	/** The next screen started, which must be c. */
	private static Intent next(Class<?> c) {
		Intent i = Screens.next();
		// Comparing null against the class name turns an empty queue into an assertion failure
		// naming the expected class, instead of a NullPointerException.
		assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The character view of the list's page for the character id. */
	private static View character(Activity l, int id) {
		ViewPager pg = (ViewPager) l.findViewById(R.id.pager);
		// Only child views the pager has already created are searched; an id with no created page
		// ends in the AssertionError.
		for (int k = 0; k < pg.getChildCount(); k++) {
			View v = pg.getChildAt(k).findViewById(R.id.character);
			if (((CharacterMstDto) v.getTag()).getId() == id) return v;
		}
		throw new AssertionError("no page for character " + id);
	}

	@Test
	public void launch() {
		// With no user, the launch goes to the profile; after registering, it goes to the
		// advertise screen.
		Robolectric.buildActivity(MainActivity.class).setup();
		next(ProfileActivity.class);
		Screens.register("Taro");
		Robolectric.buildActivity(MainActivity.class).setup();
		next(AdvertiseActivity.class);
		// finishApp's restart: the host doesn't start an activity finished in onCreate
		Intent i = new Intent(ctx, MainActivity.class).putExtra("REQUIRE_FINISH", true);
		// create alone is enough, because the activity is already finishing by the end of
		// onCreate.
		assertTrue(Robolectric.buildActivity(MainActivity.class, i).create().get().isFinishing());
	}

	@Test
	public void profile() throws Exception {
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		EditText e = (EditText) p.findViewById(R.id.editUsername);
		View b = p.findViewById(R.id.btnRegister);
		// An empty name and a nine-character name are both refused with field errors, the limit
		// being 8. Nothing is started and no user is stored.
		b.performClick();
		assertEquals(p.getString(R.string.err_require_name), e.getError().toString());
		e.setText("123456789");
		b.performClick();
		assertEquals(p.getString(R.string.err_string_length, 8), e.getError().toString());
		assertNull(Screens.next());
		assertNull(as.getUserData());

		// Exactly eight characters pass. The new user has zero tickets and items and no power-up,
		// and each of characters 1 to 3 gets game data at stage 0.
		e.setText("12345678");
		b.performClick();
		GameCharacterListActivity l = Screens.open(next(GameCharacterListActivity.class));
		UserDataDto u = as.getUserData();
		assertEquals("12345678", u.getUsername());
		assertEquals(Integer.valueOf(0), u.getContinueticketnum());
		assertEquals(Integer.valueOf(0), u.getPowerupitemnum());
		assertNull(u.getPowerupfinishtime());
		for (int c = 1; c <= 3; c++) {
			GameDataDto g = new GameDataDao(ctx).findOneByCharacter(c);
			assertEquals(Integer.valueOf(0), g.getClearstagenum());
			assertEquals(Integer.valueOf(0), g.getCurrentstagenum());
		}
		// Reached from registration, the list hides its back button and stays open on the back
		// key.
		assertEquals(View.INVISIBLE, l.findViewById(R.id.btnBack).getVisibility());
		l.onBackPressed();
		assertFalse(l.isFinishing());

		// an existing user is renamed and keeps its data
		u.setContinueticketnum(2);
		as.updateUserData(u);
		GameDataDto g = gs.getGameData();
		g.setClearstagenum(2);
		gs.updateGameData(g);
		p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		e = (EditText) p.findViewById(R.id.editUsername);
		// The form is filled with the current name. Saving a new one keeps the same user id, the 2
		// tickets and the game data.
		assertEquals("12345678", e.getText().toString());
		e.setText("Hanako");
		p.findViewById(R.id.btnRegister).performClick();
		next(GameCharacterListActivity.class);
		UserDataDto r = as.getUserData();
		assertEquals(u.getId(), r.getId());
		assertEquals("Hanako", r.getUsername());
		assertEquals(Integer.valueOf(2), r.getContinueticketnum());
		assertEquals(Integer.valueOf(2), gs.getGameData().getClearstagenum());
	}

	@Test
	public void characterList() throws Exception {
		Screens.register("Taro");
		GameCharacterListActivity l = Screens.open(new Intent(ctx, GameCharacterListActivity.class));
		ViewPager pg = (ViewPager) l.findViewById(R.id.pager);
		View left = l.findViewById(R.id.btnLeft), right = l.findViewById(R.id.btnRight);
		int[] ind = { R.id.imgChara1, R.id.imgChara2, R.id.imgChara3 };
		// On each page, the left arrow is hidden on the first page and the right arrow on the
		// last, and only that page's indicator uses the selected image.
		assertEquals(3, pg.getAdapter().getCount());
		for (int p = 0; p < 3; p++) {
			if (p > 0) right.performClick();
			assertEquals(p, pg.getCurrentItem());
			assertEquals(p == 0 ? View.INVISIBLE : View.VISIBLE, left.getVisibility());
			assertEquals(p == 2 ? View.INVISIBLE : View.VISIBLE, right.getVisibility());
			for (int k = 0; k < 3; k++) {
				ImageView v = (ImageView) l.findViewById(ind[k]);
				assertEquals(k == p ? R.drawable.character_selected : R.drawable.character_not_selected,
						shadowOf(v.getDrawable()).getCreatedFromResId());
			}
		}
		// Back to page 1, so character 2's page is current when its view is clicked.
		left.performClick();
		assertEquals(1, pg.getCurrentItem());
		character(l, 2).performClick();
		// The detail screen is started for a result, with request code 1 and the id passed as a
		// string extra.
		ShadowActivity.IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(1, r.requestCode);
		assertEquals(GameCharacterActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals("2", r.intent.getStringExtra(GameCharacterActivity.EXT_CHARAID));
		// Opened directly, without registration, the back button closes the list.
		l.findViewById(R.id.btnBack).performClick();
		assertTrue(l.isFinishing());
	}

	@Test
	public void detail() throws Exception {
		Screens.register("Taro");
		// from the profile (OK on 2), from the top screen (OK on 3), then another control on 2
		for (int k = 0; k < 3; k++) {
			// k = 0 comes from the profile, presses OK on 2, saves 2 and leads to the advertise
			// screen. k = 1 presses OK on 3, saves 3 and starts the top screen marked
			// FROM_CHARACTER. k = 2 closes on 2: the result is cancelled, the setting stays 3 and
			// nothing starts.
			int id = k == 1 ? 3 : 2;
			Intent li = new Intent(ctx, GameCharacterListActivity.class).putExtra("FROM_PROFILE", k == 0);
			GameCharacterListActivity l = Screens.open(li);
			character(l, id).performClick();
			Intent d = next(GameCharacterActivity.class);
			GameCharacterActivity c = Screens.open(d);
			Screens.call(Screens.jsh(c), "click", k == 2 ? "btn_close" : "btn_ok");
			assertTrue(c.isFinishing());
			// The detail screen saves the character itself before finishing, so the setting is
			// checked before the result is passed back.
			assertEquals(k == 2 ? Activity.RESULT_CANCELED : 2, shadowOf(c).getResultCode());
			assertEquals(Integer.valueOf(k == 2 ? 3 : id), gs.getGameSetting().getCharacter_id());
			// The result is passed back by hand, as the host does when the list comes back to the
			// front.
			shadowOf(l).receiveResult(d, shadowOf(c).getResultCode(), null);
			if (k == 0) {
				next(AdvertiseActivity.class);
			} else if (k == 1) {
				assertTrue(next(GameTopActivity.class).getBooleanExtra("FROM_CHARACTER", false));
			} else {
				assertNull(Screens.next());
			}
		}
	}

	@Test
	public void advertise() throws Exception {
		Screens.register("Taro");
		Intent top = null;
		for (int k = 0; k < 3; k++) {
			AdvertiseActivity a = Screens.open(new Intent(ctx, AdvertiseActivity.class));
			WebView w = (WebView) a.findViewById(R.id.webMain);
			String url = shadowOf(w).getLastLoadedUrl();
			assertEquals(a.getString(R.string.more_ad_url), url);
			// The WebView stays hidden until a load finishes.
			assertEquals(View.INVISIBLE, w.getVisibility());
			if (k == 0) {
				// Pass 0: the ad page itself finishes, becomes visible and waits; only its close
				// call moves on.
				shadowOf(w).getWebViewClient().onPageFinished(w, url);
				assertEquals(View.VISIBLE, w.getVisibility());
				assertNull(Screens.next());
				Screens.call(shadowOf(w).getJavascriptInterface("jsh"), "close");
			} else if (k == 1) {
				// the page moved on to one that is not the ad page
				w.loadUrl(url.replace("more_ad", "more_banner"));
				// Pass 1: a finished load of any other URL moves on at once.
				shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
			} else {
				// Pass 2: a host-lookup error, followed by the error page finishing, also moves
				// on.
				shadowOf(w).getWebViewClient().onReceivedError(w, -2, "host lookup", url);
				// the WebView's error page, which is not the ad page, then finishes loading
				w.loadUrl("about:blank");
				shadowOf(w).getWebViewClient().onPageFinished(w, url);
			}
			// Every pass ends by starting the top screen marked FROM_ADVERTISE.
			top = next(GameTopActivity.class);
			assertTrue(top.getBooleanExtra("FROM_ADVERTISE", false));
		}
		// no interrupted game: the top screen shows; an interrupted one resumes
		Screens.open(top);
		assertNull(Screens.next());
		GameDataDto g = gs.getGameData();
		g.setRes1("play");
		gs.updateGameData(g);
		Screens.open(top);
		next(GamePlayActivity.class);
	}
}
