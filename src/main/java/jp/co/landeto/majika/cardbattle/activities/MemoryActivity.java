/*
 * Shows a per-character web page in a WebView and answers that page's data requests. onCreate
 * reads the character id extra, then loads the page from a folder chosen by the current
 * character's code, taken from GameService; the page calls back through the object registered as
 * "jsh". Its getData rereads the stage number extra on every call, looks the stage up and returns
 * the stage's settings as JSON, while jumpUrl ignores its URL and closes the activity. The parsed
 * character id is exposed through CharacterSelect.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.Locale;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.StageMstDto;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.CharacterSelect;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryActivity extends BaseActivity implements CharacterSelect {
	public final static String EXT_CHARAID = "CHARAID";
	public final static String EXT_STAGEID = "STAGEID";
	/**
	 * Stays 0 when the intent has no CHARAID extra; the extra must be a decimal string, because
	 * Integer.parseInt throws NumberFormatException on anything else.
	 */
	private int charaId;

	public MemoryActivity() {
		// Sets the inherited backable flag in the constructor, before any lifecycle callback runs.
		backable = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memory);

		// 引数をチェック
		Intent i = getIntent();
		if(i.hasExtra(EXT_CHARAID)) {
			this.charaId = Integer.parseInt(i.getStringExtra(EXT_CHARAID));
		}

		// WEBページの設定
		GameService gs = GameService.getInstance(this);
		CharacterMstDto c = gs.getCharacter();
		WebView w = super.initializeWebview(R.id.webMain);
		w.addJavascriptInterface(new JavascriptHost(this) {
			@JavascriptInterface
			public String getData(String url) {
				GameService gs = GameService.getInstance(MemoryActivity.this);
				JSONObject json = new JSONObject();
				if(url.equals("game:///setting")) {
					// ステージIDを取得
					int stagenum = 1;
					Intent i = getIntent();
					if(i.hasExtra(MemoryActivity.EXT_STAGEID)) {
						stagenum = Integer.parseInt(i.getStringExtra(MemoryActivity.EXT_STAGEID));
					}
					StageMstDto stage = gs.getStageMstByNum(stagenum);
					int stagetype = stage.getStagetype();
					String clearmsg1 = stage.getClearmsg1();
					String clearmsg2 = stage.getClearmsg2();
					try {
						json.put("stagenum", stagenum);
						json.put("stagetype", stagetype);
						// Each clear message is wrapped in square brackets, so "abc" becomes
						// "[abc]"; a null message becomes "[null]".
						json.put("clearmsg1", String.format(Locale.JAPAN, "[%s]", clearmsg1));
						json.put("clearmsg2", String.format(Locale.JAPAN, "[%s]", clearmsg2));
						// jumpUrl finishes the activity whatever it is given, so next_url and
						// error_url both close this screen.
						json.put("next_url", "game:///back");
						json.put("error_url", "game:///error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return json.toString();
			}

			@JavascriptInterface
			public void jumpUrl(String url) {
				MemoryActivity.this.finish();
			}
		}, "jsh");
		w.loadUrl(String.format("file:///android_asset/web/%s/memory.html", c.getCharactercode()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.memory, menu);
		return true;
	}

	@Override
	public int getCharacterId() {
		return this.charaId;
	}
}
