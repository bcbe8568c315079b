// Stand-in for the operator billing SDK (cn.cmgame.billing): billing answers unpaid unless a test sets a result.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	/** Result code of doBilling: 1 paid, 2 failed, any other cancelled (as Kick9ChannelPayActivity reads it). */
	private static int billingResult = 2;
	private static Object billingObj;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp " + activity.getPackageName());
	}

	/** The operator's exit confirmation. */
	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确认退出游戏?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String payCode, String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + payCode);
		callback.onResult(billingResult, payCode, billingObj);
	}

	/** Test only: the answer of the next doBilling calls (resultCode 1 with obj = paid). */
	public static void setBillingResult(int resultCode, Object obj) {
		billingResult = resultCode;
		billingObj = obj;
	}
}
