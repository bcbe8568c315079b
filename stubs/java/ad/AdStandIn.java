// Stand-in for the ad network SDK (none is reachable here): a placeholder banner and interstitial.
// It fetches nothing.
package ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdStandIn {

	/** Puts a solid bar reading "AD" into the container. */
	public static void showBanner(ViewGroup container) {
		TextView t = new TextView(container.getContext());
		t.setText("AD");
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.WHITE);
		t.setBackgroundColor(Color.DKGRAY);
		container.addView(t, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Gives the banner area the 320x50 banner ratio for the width. */
	public static void fitBanner(View container, int width) {
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		lp.height = width * 50 / 320;
		container.setLayoutParams(lp);
	}

	/** The interstitial for the key: a dialog reading "AD" with a close button. */
	public static Dialog interstitial(Context context, String key) {
		return new AlertDialog.Builder(context).setMessage("AD").setNegativeButton("Close", null).create();
	}
}
