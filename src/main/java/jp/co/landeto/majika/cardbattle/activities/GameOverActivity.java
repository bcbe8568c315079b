/*
 * Marks the game as over and shows the game over page for the current character in a WebView, with
 * buttons to return to the top screen or buy a power-up. getData feeds the page the current
 * stage's number and message, any power-up time left and a banner link. After a purchase,
 * onPurchaseFinished refreshes the user data and reloads the page so these values update. The back
 * key and the finish menu item both end the app, and results of request code 1 either restart the
 * game or end the app.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.Date;

import jp.co.landeto.majika.cardbattle.AppMain;
import jp.co.landeto.majika.cardbattle.AppSetting;
import jp.co.landeto.majika.cardbattle.MenuBaseActivity;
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

public class GameOverActivity extends MenuBaseActivity {
	/**
	 * Value stored in the game's res1 mark. GameClearActivity advances stages only while the mark
	 * reads "play", so a game with this mark is not counted as a clear there.
	 */
	private static final String TAG_OVER = "over";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);
        AppService as = AppService.getInstance(getApplicationContext());
        GameService gs = GameService.getInstance(getApplicationContext());
        UserDataDto user = as.getUserData();
        GameDataDto game = gs.getGameData();
        // set flag game over
        game.setRes1(TAG_OVER);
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
                // Unlike on the clear screen, no one is subtracted here: the current stage was not
                // moved on, so it is the stage just lost.
                StageMstDto stage = gs.getStageMstByNum(game.getCurrentstagenum());
                JSONObject json = new JSONObject();
                try {
                    json.put("stagenum", stage.getStagenum());
                    json.put("gameovermsg", stage.getGameovermsg());
                    // Calculate and set remaining power up time if any
                    Date now = GameFunction.getNow();
                    Date finish = user.getPowerupfinishtime();
                    // Only a positive remainder is sent, so the page gets no poweruptime key when
                    // no time is left.
                    long poweruptime = GameFunction.getPoweruptime(finish, now);
                    if (poweruptime > 0) {
                        json.put("poweruptime", poweruptime);
                    }
                    // advertise banner url for game over
                    String bannerurl = getString(R.string.more_banner_url);
                    // Sent in every reply, whether or not a power-up is running.
                    json.put("adurl", bannerurl);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                return(json.toString());
            }
        }, "jsh");
        w.loadUrl(String.format("file:///android_asset/web/%s/gameover.html", c.getCharactercode()));
        findViewById(R.id.btnTop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent i = new Intent(GameOverActivity.this, GameTopActivity.class);
                // Tells the top screen it was reached from game over.
                i.putExtra(GameTopActivity.EXT_FROM_GAME_OVER, true);
                startActivityAsync(i);
			}
        	
        });
        findViewById(R.id.btnBuyItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// try to buy pow up item
				buyPowerup();
			}
        });
        // Gets the user read before the WebView was set up; onPurchaseFinished calls it again with
        // fresh data.
        setUserData(user);
        setLayout();
        // inter ad
        AppMain app = (AppMain)getApplication();
        // The full-screen advert is set up and shown only when checkCount(1) returns true.
        if (app.checkCount(1)) {
            super.setupFull("admob.interstitial");
            super.showFull("admob.interstitial");
        }
        // show ad banner
     	super.setupBanner();
     	super.fitBanner(null);
     	super.setupEventListener();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 starts a new game and result 3 ends the app; any other result leaves this
		// screen as it is.
		if (requestCode == 1) {
			if (resultCode == 1) {
                Intent i = new Intent(this, GameStartActivity.class);
                startActivityAsync(i);
			}
			else if (resultCode == 3) {
                finishApp();
			}
		}
	}
    
    protected void setLayout() {
        View mgn = findViewById(R.id.textTopMgn);
        ViewGroup.LayoutParams lp = mgn.getLayoutParams();
        Point pt = getWindowSize();
        int screensize = pt.x;
        // The top spacer's height is a fraction of the screen width. For example, with a
        // 1080-pixel width and a difference of 0.25 between the two settings, the spacer is 270
        // pixels.
        lp.height = (int)(screensize * (AppSetting.TOP_MARGIN_GAME_OVER - AppSetting.TIMER_HEIGHT));
        mgn.setLayoutParams(lp);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_over, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = true;
    	if (item.getItemId() == R.id.action_finish) {
    		// Ends the app, the same as releasing the back key.
    		finishApp();
    	}
    	else if (item.getItemId() == R.id.action_data) {
    		// Showing game data
            Intent i = new Intent(GameOverActivity.this, GameDataActivity.class);
            startActivity(i);
    	}
    	else {
            ret = super.onOptionsItemSelected(item);
    	}
    	return(ret);
    }
    
    /**
     * Reads the user data again because the purchase changed it, then reloads so getData runs
     * afresh with the new power-up time.
     */
    @Override
    protected void onPurchaseFinished() {
    	// Update data and refresh window
        AppService as = AppService.getInstance(getApplicationContext());
        UserDataDto user = as.getUserData();
        // Purchase power up is detected here, so then update it on the view
        setUserData(user);
        // Try to reload web page
        WebView webView = (WebView)findViewById(R.id.webMain);
        webView.reload();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean ret = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only the release of back is caught and consumed here, ending the app. The press still
        // goes to the base class, but its release never does, so the usual back handling does not
        // run.
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            finishApp();
        }
        else {
        	ret = super.dispatchKeyEvent(event);
        }
        return(ret);
    }
}
