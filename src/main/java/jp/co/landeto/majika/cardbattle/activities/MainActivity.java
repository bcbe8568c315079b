/*
 * Acts as the entry screen. On creation it installs an application-wide uncaught-exception
 * handler, loads the app configuration, and initialises the platform library for the CN region in
 * production mode. Every onStart registers a login callback and then requests login. A finished
 * login leads to the profile screen when no game data exists yet, or to the advert screen
 * otherwise. Lifecycle events are forwarded to the platform library, and an intent carrying
 * REQUIRE_FINISH closes the screen at once.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;

import jp.co.landeto.majika.cardbattle.AppExceptionHandler;
import jp.co.landeto.majika.cardbattle.AppMain;
import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.service.GameService;

public class MainActivity extends BaseActivity {
    private static final String TAG_MAIN = "main";

    public MainActivity() {
        super.backable = true;
    }

    private void startNext() {
        GameService gs = GameService.getInstance(getApplicationContext());
        Intent i;

        // プロフィール未設定の場合、プロフィール設定画面への遷移
        if (gs.getGameData() == null) {
            i = new Intent(this, ProfileActivity.class);
        } else {
            // 広告画面への遷移
            i = new Intent(this, AdvertiseActivity.class);
        }

        // This activity is not finished here, so it stays on the stack beneath the next screen.
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded to the platform before the layout is set, and also on the path that finishes
        // immediately.
        KNPlatform.getInstance().onCreate(this);
        setContentView(R.layout.activity_main);

        Intent i = getIntent();
        // With this flag the screen closes at once. Finishing inside onCreate means onStart does
        // not run, so no login is requested.
        if (i.getBooleanExtra("REQUIRE_FINISH", false)) {
            finish();
        } else {
            AppExceptionHandler eh = new AppExceptionHandler(getApplicationContext());
            // 独自のUncaughtExceptionHandlerをセットする
            Thread.setDefaultUncaughtExceptionHandler(eh);

            // 設定ファイルの読み込み
            AppMain app = (AppMain)getApplication();
            app.loadConf();
            
            KNInitConfiguration configuration = new KNInitConfiguration();
            configuration.setAppId("YOUR_APP_ID");
            configuration.setAppKey("YOUR_APP_KEY");
            // Region and server mode must be set on the configuration before init is called, since
            // init receives the finished object.
            configuration.setRegion(KNInitConfiguration.KNPlatformRegion.CN);

            // for production
            configuration.setServerMode(KNInitConfiguration.KNPlatformServerMode.PRODUCTION);
            KNPlatform.getInstance().init(this, configuration);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        KNPlatform.getInstance().onStart();
        // The callback is set again on every start, replacing the earlier one, and always before
        // login is requested, so a completed login reaches startNext.
        KNPlatform.getInstance().setKNPlatformCallback(new KNPlatformListener.PlatformCallback() {

            @Override
            public void finishLogin(String uid, String nickname, String sessionId) {
                Log.i(TAG_MAIN, "finishLogin");
                // Each reported login triggers navigation. Logout and game-finish events are only
                // logged.
                startNext();
            }

            @Override
            public void finishLogout() {
                Log.i(TAG_MAIN, "finishLogout");
            }

            @Override
            public void finishGame() {
                Log.i(TAG_MAIN, "finishGame");
            }

        });
        KNPlatform.getInstance().login();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, stop and destroy are each forwarded to the platform after the base class has
        // handled them.
        KNPlatform.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        KNPlatform.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KNPlatform.getInstance().onDestory();
    }
}
