// Stand-in for the platform SDK's resource lookup.
package com.ixnovio.platform.channel.utils;

import android.content.Context;

public class KNPlatformResource {
	private static KNPlatformResource instance;

	public static KNPlatformResource getInstance() {
		if (instance == null)
			instance = new KNPlatformResource();
		return instance;
	}

	/** The id of the anim resource of this name, 0 if there is none. */
	public int getAnimationResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}
}
