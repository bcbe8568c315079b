// Stand-in for the platform's billing service (com.ixnovio.platform SDK): answers unpaid, unless a
// test has called setPaid(true) for the next charge.
package com.ixnovio.platform.api.charge;

import android.os.Handler;
import android.os.Looper;

import com.ixnovio.platform.api.Error;

/**
 * Charges of the platform.
 */
public class Charge {

	/** Error code of an unpaid charge. */
	public static final int ERROR_UNPAID = 1;

	private static boolean paid = false;

	/** Result of a charge. */
	public interface DirectChargeListener {
		void onComplete(String thirdOrderId);
		void onError(Error error);
	}

	/**
	 * Test hook: whether the next charge is paid. Each charge resets it to unpaid.
	 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Answers on the main thread: onComplete with the order id when paid, else onError.
	 */
	public static void directChargeForGameCoin(final ChargeItem item, final DirectChargeListener listener) {
		final boolean result = paid;
		paid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result) {
					listener.onComplete(item.getOrderId());
				} else {
					listener.onError(new Error(ERROR_UNPAID, "unpaid"));
				}
			}
		});
	}
}
