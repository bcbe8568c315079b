/*
 * Robolectric tests of how the app uses the platform SDK: leaving from the help page, the pay
 * activity's result for several billing outcomes, SDK start-up with its exit dialog, and the
 * signed parameter string a request model packs. The tests step through started screens with
 * Screens, taking each next intent and opening it, and call pages through their bridge object.
 */
package com.ixnovio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.channel.Kick9ChannelPayActivity;
import com.ixnovio.platform.login.model.BaseRequestModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.landeto.majika.cardbattle.Screens;
import jp.co.landeto.majika.cardbattle.activities.GameTopActivity;
import jp.co.landeto.majika.cardbattle.activities.HelpActivity;
import jp.co.landeto.majika.cardbattle.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The platform SDK as the app uses it: help's exit, channel pay, channel manager, request model. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private static Activity main() {
		// setup takes the activity through create, start and resume, so its start-up work has run
		// when the test continues.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void helpExitEndsApp() throws Exception {
		Screens.register("Ann");
		main();
		// Drains every screen intent started so far, so the top screen below is built on its own.
		while (Screens.next() != null) {
		}
		GameTopActivity top = Robolectric.buildActivity(GameTopActivity.class).setup().get();
		top.findViewById(R.id.btnHelp).performClick();
		// Help is started for a result, which is why its result code can be handed back to the top
		// screen further down.
		Intent help = shadowOf(top).getNextStartedActivityForResult().intent;
		HelpActivity h = Screens.open(help);

		Screens.call(Screens.jsh(h), "click", "btn_exit");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏自带退出界面", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(h.isFinishing());
		assertEquals(3, shadowOf(h).getResultCode());

		// Handing the help result code back makes the top screen start MainActivity with
		// REQUIRE_FINISH set, and that activity finishes as soon as it opens.
		shadowOf(top).receiveResult(help, 3, null);
		Intent next = Screens.next();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("REQUIRE_FINISH", false));
		assertTrue(Screens.open(next).isFinishing());
	}

	private Activity pay(Object paid) {
		// A null argument leaves the billing result as it stands; the finally resets it so that
		// later calls start from the same state.
		if (paid != null)
			GameInterface.setBillingResult(1, paid);
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), Kick9ChannelPayActivity.class)
					.putExtra("orderid", "o-1").putExtra("paycode", "p-1");
			Activity a = Robolectric.buildActivity(Kick9ChannelPayActivity.class, i).setup().get();
			assertTrue(a.isFinishing());
			// The pay activity finishes with code 4000 whether or not the payment worked; the
			// outcome is carried in the error extra.
			assertEquals(4000, shadowOf(a).getResultCode());
			return a;
		} finally {
			GameInterface.setBillingResult(2, null);
		}
	}

	@Test
	public void channelPay() {
		Activity a = pay(null);
		assertEquals(a.getString(R.string.k9_pay_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("-1", shadowOf(a).getResultIntent().getStringExtra("error"));

		// Of the results tried, only "1" counts as paid: it gives the success toast, error "0" and
		// the order id passed in, while "10" fails the same way as no result.
		a = pay("1");
		assertEquals(a.getString(R.string.k9_pay_success), ShadowToast.getTextOfLatestToast());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("error"));
		assertEquals("o-1", shadowOf(a).getResultIntent().getStringExtra("orderid"));

		a = pay("10");
		assertEquals(a.getString(R.string.k9_pay_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("-1", shadowOf(a).getResultIntent().getStringExtra("error"));
	}

	/** App init reaches operator billing; customize shows the operator's exit dialog (exit: see helpExitEndsApp). */
	@Test
	public void channelManager() throws Exception {
		main();
		boolean init = false;
		// Start-up is detected only by a log line under the GameInterface tag that begins with
		// initializeApp.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GameInterface"))
			init |= l.msg.startsWith("initializeApp");
		assertTrue(init);

		// The dialog shows on the screen in front (the profile screen on a first run).
		Activity a = Screens.open(Screens.next());
		KNPlatform.getInstance().customize();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出游戏?", shadowOf(d).getMessage().toString());
		// The dialog's base context is the activity in front, and the negative button closes the
		// dialog without finishing that activity.
		assertEquals(a, ((ContextWrapper) d.getContext()).getBaseContext());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void requestModel() {
		main();
		BaseRequestModel m = new BaseRequestModel() {
		};
		m.setBasicParams();
		// Taken after setBasicParams, so the bounds checked below show that the nonce time is
		// taken when pack runs.
		long t0 = System.currentTimeMillis();
		// Unset device values appear as the text null. The nonce is six word characters, the time
		// in milliseconds, an underscore and a 40-digit hex SHA-1.
		Matcher x = Pattern.compile("/appid/YOUR_APP_ID/os/1/ver/1/osver/" + Build.VERSION.RELEASE
				+ "/imsi/null/imei/null/mac/null/deviceid/null/devicename/" + Uri.encode(Build.MODEL)
				+ "/chcode/null/sig/null/aid/\\w+/sdkver/0\\.9\\.4\\.4/nonce/(\\w{6})(\\d+)_([0-9a-f]{40})").matcher(m.pack());
		assertTrue(m.pack(), x.matches());
		long t = Long.parseLong(x.group(2));
		assertTrue(t >= t0 && t <= System.currentTimeMillis());
		// The hex part is sha1Hex of the six-character prefix, the secret string and the time,
		// joined in that order.
		assertEquals(x.group(3), m.sha1Hex(x.group(1) + "YOUR_SDK_SECRET" + t));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", m.sha1Hex("abc"));
	}
}
