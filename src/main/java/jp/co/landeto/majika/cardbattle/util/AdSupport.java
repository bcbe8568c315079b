package jp.co.landeto.majika.cardbattle.util;

import android.view.View;

/**
 * Ad calls the dialogs make on their activity, with the dialog's view.
 */
public interface AdSupport {

	void setupIcon(View v);

	void fitBanner(View v);
}
