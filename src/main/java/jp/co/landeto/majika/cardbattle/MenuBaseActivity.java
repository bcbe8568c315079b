/*
 * Base for menu screens that routes the album, help, start, continue and two purchase buttons
 * through one click handler, shows the user's continue-ticket count and a power-up countdown, and
 * runs ticket and power-up purchases through the shop base class. A purchase goes from
 * startPurchase to the observer's OnQueryFinished, which opens a confirmation dialog, and on
 * completion OnPurchaseFinished calls the subclass hook onPurchaseFinished so the screen can
 * redraw. The countdown timer field is shared: setUserData restarts it and onDestroy stops it.
 */
package jp.co.landeto.majika.cardbattle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.Date;

import jp.co.landeto.majika.cardbattle.activities.AlbumActivity;
import jp.co.landeto.majika.cardbattle.activities.GameStartActivity;
import jp.co.landeto.majika.cardbattle.activities.HelpActivity;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.entity.SkuType;
import jp.co.landeto.majika.cardbattle.fragments.BuyPowerupDialogFragment;
import jp.co.landeto.majika.cardbattle.fragments.BuyTicketDialogFragment;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.shop.impl.ShopObserverImpl;
import jp.co.landeto.majika.cardbattle.util.GameTimerTask;

/**
 * Abstract so that each concrete menu screen supplies onPurchaseFinished to refresh itself after a
 * purchase.
 */
public abstract class MenuBaseActivity extends ShopBaseActivity {
	
	// 全画面広告を表示しているか
	protected boolean mShowFullAd = false;

	// パワーアップ終了時間のタイマー
	private GameTimerTask mGameTimer = new GameTimerTask();
	
	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the power-up countdown that setUserData started before the activity is torn down.
		mGameTimer.stopTimer();
		super.onDestroy();
	}
	
	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.BaseActivity#setupEventListener()
	 */
	@Override
	protected void setupEventListener() {
		// Every button a menu screen may show; each one found is wired to onClick below.
		int[] btn = new int[] {
				R.id.btnAlbum,		// アルバムボタン
				R.id.btnBuyPowerup,	// パワーアップ購入ボタン
				R.id.btnBuyTicket,	// コンティニューチケット購入ボタン
				R.id.btnHelp,		// ヘルプボタン
				R.id.btnStart,		// ゲームスタートボタン
				R.id.btnContinue,	// ゲームコンティニューボタン
		};
		for( int i = 0; i < btn.length; i++ ){
			View v = findViewById( btn[ i ]);
			// A layout without one of these buttons gets null here, so that button is just not
			// wired.
			if( v != null ){
				v.setOnClickListener( this );
			}
		}
		// The base class wires its own listeners after the menu buttons.
		super.setupEventListener();
	}

	/**
	 * ユーザー情報を画面に表示する
	 * @param user
	 */
	protected void setUserData( UserDataDto user ){
		
		// コンティニューチケット数
		((TextView)findViewById(R.id.textTicket)).setText( 
			getString(R.string.fmt_num_sheet, user.getContinueticketnum()));
		
		// パワーアップ残り時間タイマー
		if( mGameTimer == null ){
			// Only recreated if the field has been cleared, because it starts non-null.
			mGameTimer = new GameTimerTask();
		}
		Date finish = user.getPowerupfinishtime();
		// Each call restarts the countdown toward the user's power-up finish time and shows it in
		// textTimer.
		mGameTimer.startTimer( (TextView)findViewById(R.id.textTimer), finish );
	}

	/**
	 * コンティニューボタンを押した
	 */
	private void continueClick(){
		
		AppService as = AppService.getInstance( getApplicationContext() );
		UserDataDto user = as.getUserData();
		// With one or more tickets, one is used and the game starts only if useContinueticket
		// reports success; with zero tickets the ticket purchase flow opens instead.
		if( user.getContinueticketnum() > 0 ){
			if( as.useContinueticket() ){
				Intent i = new Intent( this, GameStartActivity.class );
				startActivityAsync( i );
			}
		}else{
			buyTicket();
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch( id ){
		case R.id.btnContinue:
			continueClick();
			break;
			
		case R.id.btnStart:
			{
				Intent i = new Intent( this, GameStartActivity.class );
				startActivityAsync( i );
			}
			break;

		case R.id.btnAlbum:
			{
				Intent i = new Intent( this, AlbumActivity.class );
				// Album and help both use request code 1.
				startActivityForResult( i, 1 );
			}
			break;
			
		case R.id.btnHelp:
			{
				Intent i = new Intent( this, HelpActivity.class );
				startActivityForResult( i, 1 );
			}
			break;
			
		case R.id.btnBuyTicket:
			buyTicket();
			break;
		case R.id.btnBuyPowerup:
			buyPowerup();
			break;
			
		}
		
		// Every click, whether or not it matched a case above, is also passed to the base class
		// handler.
		super.onClick(v);
	}
	
	/**
	 * コンティニューチケットを購入するボタンを押した
	 */
	protected void buyTicket(){
		// The TICKET SKU list is queried through the shop base class, and this observer receives
		// the matching ShopItem array.
		super.startPurchase( SkuType.TICKET, new ShopObserverImpl( this ){
			@Override
			public void OnQueryFinished(ShopItem[] items) {
				super.OnQueryFinished(items);
				
				// 購入確認ダイアログの表示
				BuyTicketDialogFragment dlgTicket = BuyTicketDialogFragment.newInstance( BuyTicketDialogFragment.COMMAND_BUY_TICKET_START, items );
				FragmentManager fm = getSupportFragmentManager();
				dlgTicket.show( fm, BuyTicketDialogFragment.TAG_BUY_TICKET_START );
			}

			@Override
			public void OnPurchaseFinished() {
				super.OnPurchaseFinished();
				// Forwards completion to the activity's abstract hook so the subclass can refresh,
				// for example the ticket count.
				MenuBaseActivity.this.onPurchaseFinished();
			}
		});
	}
	
	/**
	 * パワーアップを購入するボタンを押した
	 */
	protected void buyPowerup(){
		// Same flow as buyTicket, but with the POWERUP SKU list and the power-up dialog.
		super.startPurchase( SkuType.POWERUP, new ShopObserverImpl( this ){
			@Override
			public void OnQueryFinished(ShopItem[] items) {
				super.OnQueryFinished(items);
				
				// 購入確認ダイアログの表示
				BuyPowerupDialogFragment dlgPowerup = BuyPowerupDialogFragment.newInstance( BuyPowerupDialogFragment.COMMAND_BUY_POWERUP_START, items );
				FragmentManager fm = getSupportFragmentManager();
				dlgPowerup.show( fm, BuyPowerupDialogFragment.TAG_BUY_POWERUP_START );
			}

			@Override
			public void OnPurchaseFinished() {
				super.OnPurchaseFinished();
				MenuBaseActivity.this.onPurchaseFinished();
			}
		});
	}
	
	/**
	 * 購入が完了したので画面を更新する
	 */
	protected abstract void onPurchaseFinished();
	
}
