/*
 * Drives purchases the way a player would: each test registers a player, opens a screen, taps a
 * shop button to get its dialog list, taps a row's buy button, then idles the main looper so the
 * Charge stub's posted answer is delivered. The outcome is read back in three places: the user
 * data and purchase log through AppService, the finish dialog fragment by tag, and the page's
 * WebView reload count. The Charge stub reads and clears its paid flag when charged, so
 * Charge.setPaid(true) must come before each paid buy.
 */
package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.api.charge.Charge;

import java.util.Arrays;

import jp.co.landeto.majika.cardbattle.activities.GameOverActivity;
import jp.co.landeto.majika.cardbattle.activities.GameTopActivity;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buying tickets and power-ups: the shop from the top and game over screens, paid and unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Read after each buy to see what the purchase stored.
	 */
	private final AppService as = AppService.getInstance(RuntimeEnvironment.getApplication());

	private GameTopActivity top() throws Exception {
		// Registering first gives the top screen a player with fresh game data, so counts start
		// from nothing.
		Screens.register("Aki");
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameTopActivity.class));
	}

	/** Taps a shop button: the list of the dialog it shows. */
	private ListView list(FragmentActivity a, int button, String tag) {
		a.findViewById(button).performClick();
		// The click only queues the dialog fragment; idling lets it attach before it is looked up
		// by tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		// If no fragment has that tag, d is null and this throws.
		return (ListView) d.getDialog().findViewById(R.id.listMain);
	}

	private String row(ListView l, int i) {
		View r = l.getChildAt(i);
		// Gives e.g. "パワーアップ 30分/100円" for a power-up row.
		return text(r, R.id.textTitle) + "/" + text(r, R.id.textPrice);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the buy button of a row: the wait dialog shows until the platform answers. */
	private void buy(ListView l, int i) {
		l.getChildAt(i).findViewById(R.id.btnBuy).performClick();
		// The Charge stub posts its answer to the main looper, so right after the click the wait
		// dialog must still be up.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		// Runs the posted answer, which must close the wait dialog whether the charge was paid or
		// not.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isShowing());
	}

	private int reloads(FragmentActivity a) {
		// Each finished purchase reloads the page once; an unpaid one leaves the count at 0.
		return shadowOf((WebView) a.findViewById(R.id.webMain)).getReloadInvocations();
	}

	@Test
	public void buyTickets() throws Exception {
		GameTopActivity a = top();
		ListView l = list(a, R.id.btnBuyTicket, "buyticketstart");
		assertEquals(2, l.getChildCount());
		assertEquals("コンティニューチケット 1枚/100円", row(l, 0));
		assertEquals("コンティニューチケット 5枚/400円", row(l, 1));
		Charge.setPaid(true);
		buy(l, 1);
		// A paid purchase closes the start dialog before the finish dialog appears.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("buyticketstart"));
		assertEquals(5, (int) as.getUserData().getContinueticketnum());
		// The log is filtered by product id, here the five-ticket row's "ticket_5".
		assertEquals(1, as.getPurchaseLog(Arrays.asList("ticket_5")).size());
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("buyticketfinish"));
		assertEquals("5枚", text(a.getWindow().getDecorView(), R.id.textTicket));
		assertEquals(1, reloads(a));
	}

	@Test
	public void buyPowerup() throws Exception {
		GameTopActivity a = top();
		ListView l = list(a, R.id.btnBuyPowerup, "buypowerupstart");
		assertEquals(2, l.getChildCount());
		assertEquals("パワーアップ 30分/100円", row(l, 0));
		assertEquals("パワーアップ 60分/180円", row(l, 1));
		// Taken before the buy so the finish time can be bounded: 30 minutes is 1,800,000 ms added
		// to a moment between t0 and now.
		long t0 = System.currentTimeMillis();
		Charge.setPaid(true);
		buy(l, 0);
		UserDataDto u = as.getUserData();
		long f = u.getPowerupfinishtime().getTime();
		assertTrue(f >= t0 + 1800000 && f <= System.currentTimeMillis() + 1800000);
		assertEquals(1, (int) u.getPowerupitemnum());
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("buypowerupfinish"));
		assertEquals(1, reloads(a));
		// The wait lets the timer tick; within the first ten seconds the display reads 30:00 or
		// 29:50 to 29:59.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(a.getWindow().getDecorView(), R.id.textTimer).matches("29:5\\d|30:00"));

		// while one runs, the next one moves its finish time on
		Charge.setPaid(true);
		// Row 1 is the 60-minute power-up.
		buy(list(a, R.id.btnBuyPowerup, "buypowerupstart"), 1);
		u = as.getUserData();
		// Added to the running finish time f, not to now, so the result is exactly f plus
		// 3,600,000 ms.
		assertEquals(f + 3600000, u.getPowerupfinishtime().getTime());
		// The item count counts purchases, not minutes.
		assertEquals(2, (int) u.getPowerupitemnum());
		assertEquals(2, as.getPurchaseLog(Arrays.asList("powerup_30", "powerup_60")).size());
	}

	@Test
	public void unpaidGrantsNothing() throws Exception {
		Screens.register("Aki");
		GameOverActivity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameOverActivity.class));
		// With no setPaid call, the stub answers unpaid; the game over screen's item button opens
		// the same power-up dialog.
		buy(list(a, R.id.btnBuyItem, "buypowerupstart"), 1);
		UserDataDto u = as.getUserData();
		assertNull(u.getPowerupfinishtime());
		assertEquals(0, (int) u.getPowerupitemnum());
		assertTrue(as.getPurchaseLog(Arrays.asList("powerup_30", "powerup_60")).isEmpty());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("buypowerupfinish"));
		// No finish dialog, no grant and no log entry means no reload either.
		assertEquals(0, reloads(a));
	}
}
