/*
 * Shows an advertisement page in a WebView, then opens the game top screen with an extra marking
 * that it came from the advertisement. The switch happens when the page's script calls close, when
 * a loaded page's title lacks "more_ad", or when loading fails; mStarted lets only the first of
 * these start the next screen.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

public class AdvertiseActivity extends BaseActivity {

	// ゲームトップ画面へ遷移済みか
	private boolean mStarted = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_advertise );
		
		WebView w = super.initializeWebview( R.id.webMain, new AdvWebView() );
		w.addJavascriptInterface(new JavascriptHost( this ){
			@JavascriptInterface
			public String getData( String url ){
				return null;
			}
			@JavascriptInterface
			public void close(){
				// JavaScript interface methods run off the UI thread, so the screen change is
				// posted to the handler.
				handler.post( new Runnable(){
					@Override
					public void run() {
						startNext();
						overridePendingTransition( 0, R.anim.fade_out );
					}} );
			}
		}, "jsh");
		
		String url = getString( R.string.more_ad_url );
		w.loadUrl( url );
	}
	
	/**
	 * ゲームトップ画面へ遷移する
	 */
	private void startNext(){
		// Several triggers can fire; only the first one starts GameTopActivity.
		if( mStarted ){
			return;
		}
		mStarted = true;
		Intent i = new Intent( this, GameTopActivity.class ); 
		i.putExtra( GameTopActivity.EXT_FROM_ADVERTISE, true );
		
		startActivityAsync( i );
	}
	
	/**
	 * 広告画面の WebViewClient
	 *
	 */
	class AdvWebView extends WebViewClient {
		
		private void skip(){
			startNext();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Only a page whose title contains more_ad is faded in; any other page counts as no ad
			// and moves on.
			if( view.getTitle().contains( "more_ad" )){
				Animation fadeIn = AnimationUtils.loadAnimation( AdvertiseActivity.this, R.anim.fade_in );
				view.setAnimation( fadeIn );
				view.setVisibility( View.VISIBLE );
			}else{
				skip();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			skip();
		}
	}
	
}
