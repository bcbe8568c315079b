package jp.co.landeto.majika.cardbattle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.AdStandIn;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.activities.GameCharacterListActivity;
import jp.co.landeto.majika.cardbattle.activities.GameClearActivity;
import jp.co.landeto.majika.cardbattle.activities.GameOverActivity;
import jp.co.landeto.majika.cardbattle.activities.GamePlayActivity;
import jp.co.landeto.majika.cardbattle.activities.GameStartActivity;
import jp.co.landeto.majika.cardbattle.activities.GameTopActivity;
import jp.co.landeto.majika.cardbattle.activities.MainActivity;
import jp.co.landeto.majika.cardbattle.util.AdSupport;

/**
 * Base of every screen: back key, screen changes, WebView set-up and the ads.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, AdSupport {

	private static final String GAME_URL = "game:///";

	// game:/// のページ名と遷移先 (back は終了)
	private static final String[] PAGES = { "top", "start", "play", "clear", "over", "character", "error" };
	private static final Class<?>[] SCREENS = { GameTopActivity.class, GameStartActivity.class,
			GamePlayActivity.class, GameClearActivity.class, GameOverActivity.class,
			GameCharacterListActivity.class, GameTopActivity.class };

	// false の場合、戻るキーを無効にする (戻れる画面はコンストラクタで true にする)
	protected boolean backable = false;

	// JavaScript ブリッジから UI スレッドへ渡すハンドラ
	protected Handler handler = new Handler(Looper.getMainLooper());

	private ProgressDialog mWait;

	private Dialog mFull;

	@Override
	public void onBackPressed() {
		if (backable) {
			super.onBackPressed();
		}
	}

	/**
	 * Starts the next screen and finishes this one, posted to the handler.
	 */
	protected void startActivityAsync(final Intent i) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				startActivity(i);
				finish();
			}
		});
	}

	protected void finishResult(int resultCode) {
		setResult(resultCode);
		finish();
	}

	/**
	 * Closes the app: MainActivity comes back on top of the cleared task and finishes.
	 */
	protected void finishApp() {
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("REQUIRE_FINISH", true);
		startActivity(i);
	}

	protected Point getWindowSize() {
		Point pt = new Point();
		getWindowManager().getDefaultDisplay().getSize(pt);
		return pt;
	}

	public void showWait(String msg) {
		if (mWait == null) {
			mWait = ProgressDialog.show(this, null, msg, true);
		}
	}

	public void hideWait() {
		if (mWait != null) {
			mWait.dismiss();
			mWait = null;
		}
	}

	protected void setupEventListener() {
	}

	@Override
	public void onClick(View v) {
	}

	protected WebView initializeWebview(int id) {
		return initializeWebview(id, new GameWebViewClient());
	}

	protected WebView initializeWebview(int id, WebViewClient client) {
		WebView w = (WebView) findViewById(id);
		w.getSettings().setJavaScriptEnabled(true);
		w.setWebViewClient(client);
		return w;
	}

	/**
	 * Puts the banner into the layout's ad area, if it has one.
	 */
	protected void setupBanner() {
		ViewGroup ad = (ViewGroup) findViewById(R.id.layoutAd);
		if (ad != null) {
			AdStandIn.showBanner(ad);
		}
	}

	/**
	 * Sizes the ad area of v (of this screen when null) to the window width.
	 */
	@Override
	public void fitBanner(View v) {
		View ad = (v == null) ? findViewById(R.id.layoutAd) : v.findViewById(R.id.layoutAd);
		if (ad != null) {
			AdStandIn.fitBanner(ad, getWindowSize().x);
		}
	}

	/**
	 * Puts the banner into a dialog's ad area, if it has one.
	 */
	@Override
	public void setupIcon(View v) {
		ViewGroup ad = (ViewGroup) v.findViewById(R.id.layoutAd);
		if (ad != null) {
			AdStandIn.showBanner(ad);
		}
	}

	protected void setupFull(String key) {
		mFull = AdStandIn.interstitial(this, key);
	}

	protected void showFull(String key) {
		if (mFull != null) {
			mFull.show();
		}
	}

	protected void terminateAd() {
		if (mFull != null) {
			mFull.dismiss();
			mFull = null;
		}
	}

	/**
	 * Routes the pages' game:///&lt;name&gt; links to the screens.
	 */
	class GameWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(GAME_URL)) {
				return false;
			}
			String name = url.substring(GAME_URL.length());
			if (name.equals("back")) {
				finish();
			}
			for (int i = 0; i < PAGES.length; i++) {
				if (PAGES[i].equals(name)) {
					startActivityAsync(new Intent(BaseActivity.this, SCREENS[i]));
				}
			}
			return true;
		}
	}
}
