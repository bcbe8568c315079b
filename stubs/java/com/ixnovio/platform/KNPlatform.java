// Stand-in for the platform SDK (com.ixnovio.platform): local sign-in; channel work goes to Kick9ChannelManager.
package com.ixnovio.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixnovio.platform.channel.Kick9ChannelManager;

import java.util.HashMap;
import java.util.UUID;

public class KNPlatform {
	private static KNPlatform instance;
	private Context context;
	private Application application;
	private KNInitConfiguration configuration;
	private KNPlatformListener.PlatformCallback callback;
	/** The activity the player sees, followed through the activity lifecycle callbacks. */
	private Activity frontActivity;

	public static KNPlatform getInstance() {
		if (instance == null)
			instance = new KNPlatform();
		return instance;
	}

	public void onCreate(Activity activity) {
		context = activity.getApplicationContext();
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestory() {
	}

	/** Keeps the configuration, follows the front activity and hands on to the channel's app init. */
	public void init(Activity activity, KNInitConfiguration configuration) {
		this.configuration = configuration;
		context = activity.getApplicationContext();
		frontActivity = activity;
		if (application != activity.getApplication()) {
			application = activity.getApplication();
			application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityResumed(Activity a) {
					frontActivity = a;
				}

				@Override
				public void onActivityDestroyed(Activity a) {
					if (a == frontActivity)
						frontActivity = null;
				}

				@Override
				public void onActivityCreated(Activity a, Bundle b) {
				}

				@Override
				public void onActivityStarted(Activity a) {
				}

				@Override
				public void onActivityPaused(Activity a) {
				}

				@Override
				public void onActivityStopped(Activity a) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity a, Bundle b) {
				}
			});
		}
		Kick9ChannelManager.getInstance().applicationInit(activity);
	}

	public void setKNPlatformCallback(KNPlatformListener.PlatformCallback callback) {
		this.callback = callback;
	}

	/** Signs in with the uid kept on this device (made on first use) and reports it on the main thread. */
	public void login() {
		SharedPreferences pref = context.getSharedPreferences("knplatform", Context.MODE_PRIVATE);
		String uid = pref.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			pref.edit().putString("uid", uid).apply();
		}
		final String u = uid;
		final KNPlatformListener.PlatformCallback cb = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.finishLogin(u, "guest-" + u.substring(0, 8), UUID.randomUUID().toString());
			}
		});
	}

	/** The channel's own exit confirmation on the front activity. */
	public void customize() {
		Kick9ChannelManager.getInstance().customize(frontActivity, null);
	}

	/** Hands on to the channel's exit on the main thread: the game calls it from its page's bridge thread. */
	public void exit(final KNPlatformListener.ExitCallback exitCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Kick9ChannelManager.getInstance().exit(frontActivity, null, new Kick9ChannelManager.KNPlatformChannelExitCallback() {
					@Override
					public void onComfirmDialogNeeded(HashMap<String, Object> result) {
						exitCallback.onComfirmDialogNeeded();
					}

					@Override
					public void onExit(HashMap<String, Object> result) {
						exitCallback.onExit();
					}
				});
			}
		});
	}

	/** IMEI: not readable by apps (needs a privileged permission). */
	public String getDeviceId() {
		return null;
	}

	/** IMSI: not readable by apps (needs a privileged permission). */
	public String getIMSI() {
		return null;
	}

	/** Wi-Fi MAC: hidden from apps since Android 6. */
	public String getMacAddress() {
		return null;
	}

	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getOsver() {
		return Build.VERSION.RELEASE;
	}

	/** The app's versionCode, 0 if the package can't be read. */
	public int getAppVer() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public String getAppId() {
		return configuration == null ? null : configuration.getAppId();
	}

	/** No channel code is configured. */
	public String getChcode() {
		return null;
	}

	public String getDeviceName() {
		return Build.MODEL;
	}
}
