// Stand-in for the platform SDK's init configuration.
package com.ixnovio.platform;

public class KNInitConfiguration {
	public enum KNPlatformRegion { CN }

	public enum KNPlatformServerMode { PRODUCTION }

	private String appId;
	private String appKey;
	private KNPlatformRegion region;
	private KNPlatformServerMode serverMode;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setRegion(KNPlatformRegion region) {
		this.region = region;
	}

	public void setServerMode(KNPlatformServerMode serverMode) {
		this.serverMode = serverMode;
	}
}
