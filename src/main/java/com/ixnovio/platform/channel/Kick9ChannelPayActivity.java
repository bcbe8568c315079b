/*
 * Runs one payment through the GameInterface billing library and reports the outcome to the
 * Activity that started it. onCreate first reads from a string resource whether this is a console
 * game, and reads the order id and pay code from the launching Intent. It then starts billing with
 * that pay code. The billing callback shows a toast, fills a result Intent with an error flag,
 * calls setResult with a code chosen by isConsoleGame, and finishes. CancelAnimationListener
 * returns a cancel result the same way when an animation ends.
 */
package com.ixnovio.platform.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ixnovio.channel.helper.KCLog;
import com.ixnovio.platform.channel.utils.KNPlatformResource;

public class Kick9ChannelPayActivity extends Activity {
	private static final String TAG = "Kick9ChannelPayActivity";
	/**
	 * Decides the result code that every outcome uses: 3999 when true, 4000 otherwise.
	 */
	boolean isConsoleGame = false;
	String orderId;
	private String payCode = "";

	/**
	 * Passed as the resultCode of setResult; the outcome itself travels in the result Intent's
	 * error extra.
	 */
	public static final int KNPLATFORM_CHANNEL_CONSOLE_GAME = 3999;
	public static final int KNPLATFORM_CHANNEL_ONLINE_GAME = 4000;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        KCLog.w(TAG, "migu pay");
        
        initPayInfo();
        doPay();
    }
    
    private void initPayInfo() {
    	// judge game's type 
    	int id = getResources().getIdentifier("k9_channel_is_console_game", "string",getPackageName());
		// getIdentifier returns 0 when the resource is absent, so a missing flag leaves
		// isConsoleGame false; only the exact value "1" sets it.
		if (id > 0) {

			String value = getString(id);
			if (!TextUtils.isEmpty(value) && value.equals("1"))
				isConsoleGame = true;
		}
        
		// The launching Intent must carry extras; otherwise getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("orderid");
		payCode = extras.getString("paycode");

		KCLog.i(TAG, "orderId :" + orderId);
		KCLog.i(TAG, "payCode :" + payCode);
	}    
    
    private void doPay() {
    	KCLog.w(TAG, "pay!");
    	GameInterface.IPayCallback callback = new GameInterface.IPayCallback() {
			
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				Intent callBackIntent = new Intent();
				switch (resultCode) {
				// Code 1 counts as success unless the returned object reads "10"; obj must be
				// non-null because toString is called on it.
				case 1:

						String str = obj.toString();
						// a success code carrying "10" is treated as a failure
						if(  "10".equals(str))
						{
							int id = getResources().getIdentifier("k9_pay_fail","string",getPackageName());
							if (id > 0)
								Toast.makeText(Kick9ChannelPayActivity.this, getString(id),2000).show();
							
							callBackIntent.putExtra("error", "-1");
							callBackIntent.putExtra("message", "pay failed");
							if(isConsoleGame)
								setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, callBackIntent);
							else 
								setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, callBackIntent);
							
							finish();
							break;
						}

					int id = getResources().getIdentifier("k9_pay_success","string",getPackageName());
					if (id > 0)
						Toast.makeText(Kick9ChannelPayActivity.this, getString(id),2000).show();
					
					// On success the error flag is "0" and the order id is added; the failure and
					// cancel branches send "-1" with a message and no order id.
					callBackIntent.putExtra("error", "0");
					callBackIntent.putExtra("orderid", orderId);
					if(isConsoleGame)
						setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, callBackIntent);
					else 
						setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, callBackIntent);
					
					finish();
					break;
				// id was declared in case 1, and all switch cases share one scope, so the later
				// cases assign it instead of declaring it again.
				case 2:
					
					id = getResources().getIdentifier("k9_pay_fail","string",getPackageName());
					if (id > 0)
						Toast.makeText(Kick9ChannelPayActivity.this, getString(id),2000).show();
					
					callBackIntent.putExtra("error", "-1");
					callBackIntent.putExtra("message", "pay failed");
					if(isConsoleGame)
						setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, callBackIntent);
					else 
						setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, callBackIntent);
					
					finish();
					break;
				// Any code other than 1 or 2 is reported as a cancel.
				default:
					
					id = getResources().getIdentifier("k9_pay_cancel","string",getPackageName());
					if (id > 0)
						Toast.makeText(Kick9ChannelPayActivity.this, getString(id),2000).show();
					
					callBackIntent.putExtra("error", "-1");
					callBackIntent.putExtra("message", "pay cancel");
					if(isConsoleGame)
						setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, callBackIntent);
					else 
						setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, callBackIntent);
					finish();
					break;
				}
			}
		};
		
		// The outcome arrives in callback, and every branch of callback finishes this Activity.
		GameInterface.doBilling(this,true,true,payCode,null,callback);
    }

	static class CancelAnimationListener implements Animation.AnimationListener
	{
		final Kick9ChannelPayActivity activity;

		CancelAnimationListener(Kick9ChannelPayActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			Intent callBackIntent = new Intent();
			callBackIntent.putExtra("error", "-1");
			callBackIntent.putExtra("message", "cancel");
		
			if(activity.isConsoleGame)
				activity.setResult(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_CONSOLE_GAME, callBackIntent);
			else 
				activity.setResult(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_ONLINE_GAME, callBackIntent);

			activity.finish();
			// Runs after finish so that closing uses the slide-out animation, looked up by name,
			// with no enter animation.
			activity.overridePendingTransition(0,KNPlatformResource.getInstance().getAnimationResourceId(activity, "k9_channel_slideout_down"));
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationStart(Animation animation)
		{

		}

	}
}
