/*
 * Runs the title screen and navigation hub. When opened with the advert flag, it first tries to
 * resume the screen recorded in res1. Otherwise it resets the state to "top" at stage 1, picks the
 * normal or all-cleared layout, and loads the character's gametop page with a "jsh" bridge. The
 * bridge reports power-up time and link URLs, and its click handler cycles through characters and
 * relaunches this activity. Native buttons open the prologue or epilogue story, whose result code
 * can start a game or quit the app. The options menu offers quit, data view, a database backup and
 * news. Banner adverts, plus a full-screen advert after game over, are set up through the base
 * class.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.KNPlatform;
import com.kskkbys.rate.RateThisApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

import jp.co.landeto.majika.cardbattle.AppMain;
import jp.co.landeto.majika.cardbattle.AppSetting;
import jp.co.landeto.majika.cardbattle.MenuBaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.fragments.NewsDialogFragment;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.GameFunction;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTopActivity extends MenuBaseActivity {
    /**
     * Boolean extra read in onCreate. When true, restoreActivity is tried before any other setup.
     */
    protected static final String EXT_FROM_ADVERTISE = "FROM_ADVERTISE";

    /**
     * Put on the intent that relaunches this screen after a character switch.
     */
    protected static final String EXT_FROM_CHARACTER = "FROM_CHARACTER";

    /**
     * When true, onCreate may show a full-screen advert, depending on the application's counter
     * check.
     */
    protected static final String EXT_FROM_GAME_OVER = "FROM_GAME_OVER";

    private static final String TAG_TOP = "top";

    /**
     * 中断したゲームの復帰
     */
    private boolean restoreActivity() {
        // Returns true only when res1 exactly matches one of the four resumable markers and that
        // screen was launched. For "top", null or any other value it returns false and the caller
        // carries on with normal setup.
        boolean ret = false;

        GameService gs = GameService.getInstance(getApplicationContext());
        GameDataDto game = gs.getGameData();
        String s = game.getRes1();

        // Stays null when the marker is unknown, which is what keeps ret false.
        Intent i = null;
        if (s != null) {
            if (s.compareTo("over") == 0) {
                i = new Intent(this, GameOverActivity.class);
            } else if (s.compareTo("start") == 0) {
                i = new Intent(this, GameStartActivity.class);
            } else if (s.compareTo("play") == 0) {
                i = new Intent(this, GamePlayActivity.class);
            } else if (s.compareTo("clear") == 0) {
                i = new Intent(this, GameClearActivity.class);
            }

            if (i != null) {
                startActivityAsync(i);
                ret = true;
            }
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 広告表示からの表示時は、中断したゲームを復帰します。
        Intent i = this.getIntent();
        if (i.getBooleanExtra(EXT_FROM_ADVERTISE, false)) {
            if (restoreActivity()) {
                // Once another screen has been resumed, all setup is skipped, including the
                // content view, because this screen is not meant to be used.
                return;
            }
        }

        AppService as = AppService.getInstance(getApplicationContext());
        GameService gs = GameService.getInstance(getApplicationContext());

        UserDataDto user = as.getUserData();
        GameDataDto game = gs.getGameData();
        // Storing "top" means a later advert return will not restore a game screen. Resetting to
        // stage 1 makes each new run begin at the first stage.
        game.setRes1("top");
        game.setCurrentstagenum(1);
        gs.updateGameData(game);

        // 全クリ後の処理
        int stagemax = gs.getStageMax();
        // A clear count below the maximum gives the normal layout. Reaching it, for example 10 of
        // 10, gives the cleared layout. Both layouts need textTopMgn, which setLayout reads
        // without a null check.
        if (game.getClearstagenum() < stagemax) {
            setContentView(R.layout.activity_game_top);
        } else {
            setContentView(R.layout.activity_game_top_clear);
        }

        CharacterMstDto c = gs.getCharacter();

        WebView v = super.initializeWebview(R.id.webMain);
        v.addJavascriptInterface(new JavascriptHost(this) {

            @Override
            @JavascriptInterface
            public String getData(String url) {
                // 呼び出し側に渡すパラメータを生成
                AppService as = AppService.getInstance(getApplicationContext());

                UserDataDto user = as.getUserData();

                // パラメータ準備
                JSONObject json = new JSONObject();
                try {
                    // パワーアップ期間
                    Date now = GameFunction.getNow();
                    Date finish = user.getPowerupfinishtime();
                    // Sent only while positive, so the page can treat a missing key as no
                    // power-up.
                    long poweruptime = GameFunction.getPoweruptime(finish, now);
                    if (poweruptime > 0) {
                        json.put("poweruptime", poweruptime);
                    }

                    json.put("link_url", "game:///character");

                    // 広告URL
                    String bannerurl = getString(R.string.more_banner_url);
                    json.put("adurl", bannerurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return json.toString();
            }

            @JavascriptInterface
            public void click(final String ctl) {
                GameService gs = GameService.getInstance(getApplicationContext());
                CharacterMstDto c = gs.getCharacter();
                
                ArrayList<CharacterMstDto> list = gs.getCharacterMst();

                // Finds the current character's index, then steps left for "btn_left" and right
                // for any other control, wrapping at both ends. With 3 characters, left from index
                // 0 gives 2, and right from 2 gives 0. If the current id is not in the list,
                // nothing changes.
                int pos = 0;
                while (pos < list.size()) {
                    CharacterMstDto t = list.get(pos);
                    if (t.getId().equals(c.getId())) {
                        int w_pos = pos;
                        if (ctl.equals("btn_left")) {
                            w_pos--;
                            if (w_pos < 0) {
                                w_pos = list.size()-1;
                            }
                        }
                        else {
                            w_pos++;
                            if (w_pos >= list.size()) {
                                w_pos = 0;
                            }
                        }

                        CharacterMstDto c1 = list.get(w_pos);
                        // The new selection is saved before relaunch, so the new activity's
                        // onCreate loads that character's page.
                        gs.setCharacterId(c1.getId());
                        
                        // The relaunch is posted through the activity's handler rather than
                        // started on the thread that delivers bridge calls.
                        GameTopActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(GameTopActivity.this,
                                        GameTopActivity.class);
                                i.putExtra(EXT_FROM_CHARACTER, true);
                                GameTopActivity.this.startActivityAsync(i);
                                // Replaces the default transition with a fade, so the character
                                // switch looks like an in-place change.
                                GameTopActivity.this.overridePendingTransition(
                                        R.anim.sel_fade_in,
                                        R.anim.sel_fade_out);
                            }
                        });
                        // Stops after the first match, since the position has already been
                        // handled.
                        break;
                    }

                    pos++;
                }
            }

        }, "jsh");
        v.loadUrl(String.format("file:///android_asset/web/%s/gametop.html",
                c.getCharactercode()));

        // プロローグ
        View btn = findViewById(R.id.btnPrologue);
        // Each button exists only in some layouts, hence the null checks. Both story launches use
        // request code 1, which onActivityResult handles.
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ストーリー画面レイアウト取得
                    Intent i = new Intent(GameTopActivity.this,
                            StoryActivity.class);
                    i.putExtra(StoryActivity.EXT_STORYTYPE, "prologue");
                    startActivityForResult(i, 1);
                }
            });
        }

        // エピローグ
        btn = findViewById(R.id.btnEpilogue);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ストーリー画面レイアウト取得
                    Intent i = new Intent(GameTopActivity.this,
                            StoryActivity.class);
                    i.putExtra(StoryActivity.EXT_STORYTYPE, "epilogue");
                    // Only the epilogue asks the story screen to show a banner.
                    i.putExtra(StoryActivity.EXT_BANNERDISP, true);
                    startActivityForResult(i, 1);
                }
            });
        }

        // ユーザー情報の設定
        this.setUserData(user);

        setLayout();
        // 広告表示からの復帰
        if (i.getBooleanExtra(GameTopActivity.EXT_FROM_ADVERTISE, false)) {
        }

        // ゲーム終了後の広告表示
        if (i.getBooleanExtra(GameTopActivity.EXT_FROM_GAME_OVER, false)) {
            // 抑制カウンタの判定と設定
            AppMain app = (AppMain) getApplication();
            if (app.checkCount(0)) {
                // Admob Ad広告の表示
                super.setupFull("admob.interstitial");
                super.showFull("admob.interstitial");
            }
        }

        // Admin広告の表示
        super.setupBanner();

        // Admin広告の位置調整
        super.fitBanner(null);

        super.setupEventListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Advert resources are released after the base class's own teardown.
        super.terminateAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 from the story screens is handled. Result 1 starts a new game and
        // result 3 quits the app. Any other result, including a cancelled story, leaves this
        // screen as it is.
        switch (requestCode) {
        // ストーリー画面からの戻り
        case 1:
            switch (resultCode) {
            // ゲーム開始
            case 1:
                Intent i = new Intent(this, GameStartActivity.class);
                startActivityAsync(i);
                break;

            // アプリ終了
            case 3:
                finishApp();
                break;
            }
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setLayout() {

        View mgn = findViewById(R.id.textTopMgn);
        ViewGroup.LayoutParams lp = mgn.getLayoutParams();

        Point pt = this.getWindowSize();
        // The margin is a fraction of the window width. With a 720-pixel width and a difference of
        // 0.1 between the two settings, the height is 72. The cast truncates toward zero.
        lp.height = (int)(pt.x * (AppSetting.TOP_MARGIN_GAME_TOP - AppSetting.TIMER_HEIGHT));

        mgn.setLayoutParams(lp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_top, menu);
        return true;
    }

    private boolean backupDatabase() {
        // Copies the appdata database file to appdata.bak in the app's external files directory,
        // replacing any earlier backup. Returns false when a file cannot be opened or the transfer
        // throws, and true otherwise.
        File s = getDatabasePath("appdata");
        File d = new File(getExternalFilesDir(null), "appdata.bak");

        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(s).getChannel();
            dstChannel = new FileOutputStream(d).getChannel();
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both channels are closed on every path, including the early returns. A failed close
            // is only logged and does not change the result.
            if (srcChannel != null) {
                try {
                    srcChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dstChannel != null) {
                try {
                    dstChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        if (item.getItemId() == R.id.action_finish) {
            finishApp();
        } else if (item.getItemId() == R.id.action_data) {
            Intent i = new Intent(this, GameDataActivity.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.action_backup) {
            Toast t;
            // The toast reports the backup outcome without retrying.
            if (backupDatabase()) {
                t = Toast.makeText(this, getString(R.string.msg_backup_success), Toast.LENGTH_LONG);
            } else {
                t = Toast.makeText(this, getString(R.string.msg_backup_fail), Toast.LENGTH_LONG);
            }
            t.show();
        } else if (item.getItemId() == R.id.action_news) {
            NewsDialogFragment dlgRss = NewsDialogFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            // The dialog is shown with a null tag, so it is not looked up again later.
            dlgRss.show(fm, null);
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onPurchaseFinished() {
        // After a purchase, user data is re-read and the page reloaded, so the page asks getData
        // for current values again.
        AppService as = AppService.getInstance(getApplicationContext());
        UserDataDto user = as.getUserData();

        // ユーザー情報の設定
        this.setUserData(user);

        WebView v = (WebView) findViewById(R.id.webMain);
        v.reload();
    }

    @Override
    protected void onStart() {
        super.onStart();

        RateThisApp.onStart(this);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is intercepted. It goes to the platform library's
        // customize call and returns true, so default handling never sees it. Key presses and
        // every other key go to the base class.
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KNPlatform.getInstance().customize();
            } else {
                ret = super.dispatchKeyEvent(event);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        
        return ret;
    }
}
