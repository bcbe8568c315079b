package jp.co.landeto.majika.cardbattle.activities;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.Locale;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.StageMstDto;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONException;
import org.json.JSONObject;

public class GameClearActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_clear);
        GameService gs = GameService.getInstance(getApplicationContext());
        GameDataDto game = gs.getGameData();
        // Checking the "play" mark keeps the stage from being counted twice if onCreate runs
        // again.
        if (game.getRes1().compareTo("play") == 0) {
            game.setRes1("clear");
            // update game data
            int clearstagenum = 0;
            // A null highest stage counts as 0, so any current stage above 0 is recorded as
            // cleared.
            if (game.getClearstagenum() != null) {
                clearstagenum = game.getClearstagenum();
            }
            // Worked example: current 3 with cleared 2 gives cleared 3 and current 4; replaying
            // stage 1 with cleared 5 leaves cleared at 5 and sets current to 2.
            if (game.getCurrentstagenum() > clearstagenum) {
                game.setClearstagenum(game.getCurrentstagenum());
            }
            game.setCurrentstagenum(game.getCurrentstagenum()+1);
            gs.updateGameData(game);
        }
        CharacterMstDto c = gs.getCharacter();

        WebView w = super.initializeWebview(R.id.webMain);
        w.addJavascriptInterface(new JavascriptHost(this) {
            @Override
            @JavascriptInterface
            public String getData(String url) {
                GameService gs = GameService.getInstance(getApplicationContext());
                JSONObject json = new JSONObject();
                if (url.equals("game:///setting")) {
                    GameDataDto game = gs.getGameData();
                    // The current stage was already moved on in onCreate, so one is taken off to
                    // get back the stage just cleared.
                    int stagenum = game.getCurrentstagenum()-1;
                    StageMstDto stage = gs.getStageMstByNum(stagenum);
                    int stagetype = stage.getStagetype();
                    String clearmsg1 = stage.getClearmsg1();
                    String clearmsg2 = stage.getClearmsg2();
                    try {
                        json.put("stagenum", stagenum);
                        json.put("stagetype", stagetype);
                        // Each message is wrapped in square brackets before it is sent.
                        json.put("clearmsg1", String.format(Locale.JAPAN,"[%s]", clearmsg1));
                        json.put("clearmsg2", String.format(Locale.JAPAN,"[%s]", clearmsg2));
                        // The stage type is an int here, so its decimal text is compared with the
                        // text of StageType.LAST. A match sends the page to the top screen;
                        // anything else sends it to the next stage's start.
                        if (StageMstDto.StageType.LAST.toString().equals(String.valueOf(stagetype))) {
                            json.put("next_url", "game:///top");
                        }
                        else {
                            json.put("next_url", "game:///start");
                        }
                        json.put("error_url", "game:///error");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For any other url the object stays empty and "{}" is returned.
                return(json.toString());
            }
        }, "jsh");
        w.loadUrl(String.format("file:///android_asset/web/%s/gameclear.html", c.getCharactercode()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_clear, menu);
        return true;
    }

}
