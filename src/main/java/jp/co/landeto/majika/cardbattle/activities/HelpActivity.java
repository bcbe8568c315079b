/*
 * Shows the help page for the current character in a WebView, with a back button, a title image
 * and a banner. The "jsh" bridge returns null data. Any click from the page starts the platform
 * library's exit flow, which finishes this screen with result code 3, either directly or after the
 * player confirms in a dialog. The back button simply finishes the screen with no result set here.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

public class HelpActivity extends BaseActivity {

    public HelpActivity() {
        super.backable = true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        
        GameService gs = GameService.getInstance(getApplicationContext());
        // The current character decides which help page folder is loaded below.
        CharacterMstDto c = gs.getCharacter();
        
        ImageButton b = (ImageButton)findViewById(R.id.btnBack);
        b.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        ImageView img = (ImageView)findViewById(R.id.imgActivityTitle);
        img.setImageResource(R.drawable.help_mado_header);
        
        WebView w = super.initializeWebview(R.id.webMain);
        w.addJavascriptInterface(new JavascriptHost(this) {
            @Override
            public String getData(String url) {
                // 呼び出し側に渡すパラメータを生成
                return null;
            }
            
            @JavascriptInterface
            public void click(final String ctl) {
                // The ctl argument is not examined, so every click from the page leads into the
                // exit flow.
                KNPlatform.getInstance().exit(new KNPlatformListener.ExitCallback() {
                    
                    @Override
                    public void onExit() {
                        // Code 3 is the same value that GameTopActivity.onActivityResult maps to
                        // quitting the app.
                        HelpActivity.this.finishResult(3);
                    }
                    
                    @Override
                    public void onComfirmDialogNeeded() {
                        // Used when the platform leaves confirmation to the game. The positive
                        // button finishes with result 3, and the negative button only closes the
                        // dialog, keeping the player on this screen.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
                        builder.setTitle("游戏自带退出界面");
                        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HelpActivity.this.finishResult(3);
                            }
                        });
                        builder.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        });
                        builder.show();
                    }
                });
            }
        }, "jsh");
        // The character code selects the asset folder, as on the other game screens.
        w.loadUrl(String.format("file:///android_asset/web/%s/help.html",c.getCharactercode()));
        
        // Admin広告の表示
        super.setupBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help, menu);
        return true;
    }

}
