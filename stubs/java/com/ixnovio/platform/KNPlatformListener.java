// Stand-in for the platform SDK's listener interfaces.
package com.ixnovio.platform;

public interface KNPlatformListener {
	interface PlatformCallback {
		void finishLogin(String uid, String nickname, String sessionId);

		void finishLogout();

		void finishGame();
	}

	interface ExitCallback {
		void onExit();

		void onComfirmDialogNeeded();
	}
}
