package jp.co.landeto.majika.cardbattle.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Base of the "jsh" bridges the pages call. getData returns the page's parameters for a url.
 */
public abstract class JavascriptHost {

	protected Context context;

	public JavascriptHost(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public abstract String getData(String url);
}
