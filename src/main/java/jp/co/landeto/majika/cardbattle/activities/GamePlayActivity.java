/*
 * Runs the battle screen. On creation it marks the saved game state as "play" with battle number
 * 1, loads the current character's gameplay page into a WebView, and exposes a "jsh" bridge to the
 * page script. The power-up remaining time is computed once here and captured by the bridge, so it
 * decides both which page variant loads and which stage difficulty getData reports. getData
 * re-reads game and stage data on every call. setWin stores the script's result string in res2,
 * and the next setting request returns that string as "win".
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.Date;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.StageMstDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.GameFunction;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        
        AppService as = AppService.getInstance(getApplicationContext());
        GameService gs = GameService.getInstance(getApplicationContext());
        
        UserDataDto user = as.getUserData();
        GameDataDto game = gs.getGameData();
        // Storing "play" in res1 lets GameTopActivity.restoreActivity reopen this screen on return
        // from an advert. The battle count restarts at 1 on each entry.
        game.setRes1("play");
        game.setCurrentbattlenum(1);
        // The bridge methods below re-read game data from the service instead of holding this
        // object, so the change must be persisted first.
        gs.updateGameData(game);
        
        CharacterMstDto c = gs.getCharacter();
        
        // パワーアップ期間
        Date now = GameFunction.getNow();
        Date finish = user.getPowerupfinishtime();
        // Any value above zero counts as an active power-up period. It is final so the anonymous
        // bridge can capture it, and it is not recomputed while the screen stays open.
        final long poweruptime = GameFunction.getPoweruptime(finish, now);
        
        WebView w = super.initializeWebview(R.id.webMain);
        w.addJavascriptInterface(new JavascriptHost(this) {
            @Override
            @JavascriptInterface
            public String getData(String url) {
                // Looked up fresh on each call, so a res2 value written by setWin is seen by the
                // next setting request.
                GameService gs = GameService.getInstance(getApplicationContext());
                GameDataDto game = gs.getGameData();
                
                int stagenum = game.getCurrentstagenum();
                StageMstDto stage = gs.getStageMstByNum(stagenum);
                // Uses the normal difficulty unless power-up was active at screen creation, in
                // which case the stage's second difficulty replaces it.
                int difficulty = stage.getDifficulty();
                
                // パワーアップ期間中は難易度が変わる
                if (poweruptime > 0) {
                    difficulty = stage.getDifficulty2();
                }
                
                // パラメータ準備
                JSONObject json = new JSONObject();
                try {
                    if (url.equals("game:///setting")) {
                        json.put("stagenum", stage.getStagenum());
                        json.put("clearnum", stage.getClearnum());
                        json.put("difficulty", difficulty);
                        
                        json.put("win_url", "game:///clear");
                        json.put("check_url", "game:///check");
                        json.put("lose_url", "game:///over");
                        json.put("error_url", "game:///error");
                        
                        json.put("win", game.getRes2());
                    }
                    else if (url.equals("game:///check")) {
                        // A check request returns an empty string rather than JSON.
                        return "";
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any other URL returns "{}". A setting request that threw part-way returns the
                // keys added before the failure.
                return json.toString();
            }

            @JavascriptInterface
            public void setWin(String data) {
                GameService gs = GameService.getInstance(getApplicationContext());
                GameDataDto game = gs.getGameData();
                // Stores the page's value as given. GameStartActivity resets res2 to an empty
                // string when a new game starts.
                game.setRes2(data);
                gs.updateGameData(game);
            }

        }, "jsh");
        
        // パワーアップ期間
        if (poweruptime > 0) {
            // The character code picks the asset folder. The _up page is chosen only while
            // power-up time is above zero.
            w.loadUrl(String.format("file:///android_asset/web/%s/gameplay_up.html", c.getCharactercode()));
        }
        else {
            w.loadUrl(String.format("file:///android_asset/web/%s/gameplay.html", c.getCharactercode()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_play, menu);
        return true;
    }

}
