/*
 * Shows the pre-battle screen for the current stage. On creation it marks the saved state as
 * "start", clears res2, and loads the character's gamestart page with a "jsh" bridge. The bridge's
 * getData ignores its url argument and builds the same JSON from freshly read user, game and stage
 * data on every call: stage number, clear count, the previous stage's clear message, the play URL
 * and, while active, the power-up time. The options menu opens the game data screen.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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

public class GameStartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_start);
        
        GameService gs = GameService.getInstance(getApplicationContext());
        GameDataDto game = gs.getGameData();
        // With "start" stored, GameTopActivity.restoreActivity can bring the player back to this
        // screen.
        game.setRes1("start");
        // Clears the win value that GamePlayActivity later returns as "win" in its setting JSON,
        // so a new game never sees an earlier result.
        game.setRes2("");
        gs.updateGameData(game);
        
        CharacterMstDto c = gs.getCharacter();
        
        WebView w = super.initializeWebview(R.id.webMain);
        w.addJavascriptInterface(new JavascriptHost(this) {
            @Override
            @JavascriptInterface
            public String getData(String url) {
                AppService as = AppService.getInstance(getApplicationContext());
                GameService gs = GameService.getInstance(getApplicationContext());
                
                UserDataDto user = as.getUserData();
                GameDataDto game = gs.getGameData();
                
                int stagenum = game.getCurrentstagenum();
                StageMstDto stage = gs.getStageMstByNum(stagenum);
                // Stage 1 has no predecessor, so prev stays null and stageclearmsg is left out.
                // For stage 3, stage 2's message is sent instead.
                StageMstDto prev = null;
                if (stagenum > 1) {
                    prev = gs.getStageMstByNum(stagenum-1);
                }
                
                JSONObject json = new JSONObject();
                try {
                    // 現在のステージ番号
                    json.put("stagenum", stage.getStagenum());
                    json.put("clearnum", stage.getClearnum());
                    // 前ステージのクリアメッセージ
                    if (prev != null) {
                        json.put("stageclearmsg", prev.getStageclearmsg());
                    }
                    
                    // 遷移先のURL
                    json.put("play_url", "game:///play");
                    
                    // パワーアップ期間
                    Date now = GameFunction.getNow();
                    Date finish = user.getPowerupfinishtime();
                    // Recomputed on every call, unlike GamePlayActivity, which fixes it at
                    // creation. Only positive values are sent, so the key disappears once the
                    // period ends.
                    long poweruptime = GameFunction.getPoweruptime(finish, now);
                    
                    // パワーアップ期間中
                    if (poweruptime > 0) {
                        json.put("poweruptime", poweruptime);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // If a put throws, the keys added before it are still returned.
                return json.toString();
            }
        }, "jsh");
        w.loadUrl(String.format("file:///android_asset/web/%s/gamestart.html", c.getCharactercode()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_start, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        
        // Only the data item is handled here. Every other item falls through to the base class,
        // and its return value is passed on.
        if (item.getItemId() == R.id.action_data) {
            Intent i = new Intent(this, GameDataActivity.class);
            startActivity(i);
        }
        else {
            ret = super.onOptionsItemSelected(item);
        }
        
        return ret;
    }

}
