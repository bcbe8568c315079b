/*
 * Shows one character's detail page in a WebView and lets the player confirm that character as
 * their choice. The character id arrives as a string extra. The page script asks for data through
 * getData and reports button presses through click, both on the object registered as "jsh".
 * Pressing "btn_ok" stores the id with GameService and ends with result code 2, which the list
 * screen checks for; any other control just closes the screen.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.CharacterSelect;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONException;
import org.json.JSONObject;

///
/// Class for character details
///
public class GameCharacterActivity extends BaseActivity implements CharacterSelect {
    public static final String EXT_CHARAID = "CHARAID";

    /**
     * Id passed in by the list screen. It stays 0 when the extra is missing, and it is both what
     * getCharacterId reports and what btn_ok saves.
     */
    private int charaId;

    /**
     * Marks the screen as one the user may leave with back.
     */
    public GameCharacterActivity() {
        backable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_character);

        Intent i = getIntent();
        if (i.hasExtra(EXT_CHARAID)) {
            // The extra is sent as a decimal string, so it is parsed here; a non-numeric value
            // makes Integer.parseInt throw.
            charaId = Integer.parseInt(i.getStringExtra(EXT_CHARAID));
        }
        GameService gs = GameService.getInstance(this);
        // The HTML folder is chosen from the character currently saved in GameService, not from
        // charaId.
        CharacterMstDto character = gs.getCharacter();

        WebView webView = super.initializeWebview(R.id.webMain);
        webView.addJavascriptInterface(new JavascriptHost(null) {
            @Override
            @JavascriptInterface
            public String getData(String url) {
                AppService as = AppService.getInstance(getApplicationContext());
                UserDataDto user = as.getUserData();

                JSONObject json = new JSONObject();
                try {
                    json.put("username", user.getUsername());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                return(json.toString());
            }
            @JavascriptInterface
            public void click(String ctl) {
                if (ctl.equals("btn_ok")) {
                    // save selected character
                    GameService gs = GameService.getInstance(GameCharacterActivity.this);
                    // Runs before finishResult, so the choice is stored before the list screen
                    // reacts to result 2.
                    gs.setCharacterId(charaId);
                    // finish activity as OK
                    finishResult(2);
                }
                else {
                    // finish activity
                    finish();
                }
            }
        }, "jsh");
        webView.loadUrl(String.format("file:///android_asset/web/%s/gamecharacter.html", character.getCharactercode()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_character, menu);
        return true;
    }

    /**
     * Returns the id taken from the intent, or 0 if none was passed.
     */
    @Override
    public int getCharacterId() {
        return(charaId);
    }
}
