/*
 * Shows a story page in a WebView for the story type passed by the caller. The back button just
 * finishes; the start button, when the layout has one, finishes with result 1. The BANNERDISP
 * extra picks one of two layouts, and setupBanner runs after the page has started loading. getData
 * returns the stored username for any URL, and any jumpUrl call also finishes with result 1.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryActivity extends BaseActivity {
	public static final String EXT_STORYTYPE = "STORYTYPE";
	public static final String EXT_BANNERDISP = "BANNERDISP";
	/**
	 * Used unchecked in a drawable name and an asset path, so a missing STORYTYPE extra puts
	 * "null" into both names.
	 */
	private String storytype;
	private boolean bannerdisp;

	public StoryActivity() {
		backable = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 呼び出し元からの引数をセット
		Intent i = getIntent();
		storytype = i.getStringExtra(EXT_STORYTYPE);
		// Defaults to false, which selects activity_story.
		bannerdisp = i.getBooleanExtra(EXT_BANNERDISP, false);

		// レイアウトを作成
		if(bannerdisp) {
			setContentView(R.layout.activity_story2);
		} else {
			setContentView(R.layout.activity_story);
		}

		// GameServiceからキャラクタを得る
		GameService gs = GameService.getInstance(getApplicationContext());
		CharacterMstDto c = gs.getCharacter();

		// 戻るボタンが押されたら、たんに終了
		ImageButton b = (ImageButton)findViewById(R.id.btnBack);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 開始ボタンが押されたら、結果1で終了
		ImageButton b1 = (ImageButton)findViewById(R.id.btnStart);
		// btnStart is null-checked because the chosen layout may lack it; btnBack and
		// imgActivityTitle are used without a check, so both layouts must contain them.
		if(b1 != null)
			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishResult(1);
				}
			});

		// タイトル画像を設定
		ImageView iv = (ImageView)findViewById(R.id.imgActivityTitle);
		// For example, storytype "xyz" looks up the drawable "xyz_mado_header"; getIdentifier
		// returns 0 when no drawable has that name.
		int id = getResources().getIdentifier(String.format("%s_mado_header", storytype), "drawable", getPackageName());
		iv.setImageResource(id);

		// WEBViewの設定
		WebView w = super.initializeWebview(R.id.webMain);
		w.addJavascriptInterface(new JavascriptHost(null) {
			@JavascriptInterface
			public String getData(String url) {
				AppService as = AppService.getInstance(getApplicationContext());
				UserDataDto user = as.getUserData();
				JSONObject json = new JSONObject();
				try {
					json.put("username", user.getUsername());
					json.put("start_url", "game:///start");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json.toString();
			}

			@JavascriptInterface
			public void jumpUrl(String url) {
				finishResult(1);
			}
		}, "jsh");
		w.loadUrl(String.format("file:///android_asset/web/%s/story%s.html", c.getCharactercode(), storytype));
		super.setupBanner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.story, menu);
		return true;
	}

}
