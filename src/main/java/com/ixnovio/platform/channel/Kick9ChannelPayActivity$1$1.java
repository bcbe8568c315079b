package com.ixnovio.platform.channel;

import android.content.Intent;
import android.view.animation.Animation;

import com.ixnovio.platform.channel.utils.KNPlatformResource;

class Kick9ChannelPayActivity$1$1 implements Animation.AnimationListener
{
	final Kick9ChannelPayActivity activity;

	Kick9ChannelPayActivity$1$1(Kick9ChannelPayActivity activity)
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
