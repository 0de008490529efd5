package cn.bratevel.gohealth.module.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Keeps JavaScript running in the app's web pages while they load.
 */
public class WebJsHelper {

	public static void watchJavaScript(WebView view) {
		WebSettings settings = view.getSettings();
		if (!settings.getJavaScriptEnabled()) {
			settings.setJavaScriptEnabled(true);
		}
	}
}
