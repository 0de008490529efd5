/*
 * Sets the WebActivity header to each page title it receives, and shows a right-hand close label
 * once the web view has history to go back to. onLoadUrl returns true for every URL.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.v2.GoLog;

import com.zalnetor.views.SimpleWebView;

class WebActivityEventListener extends SimpleWebView.OnSimpleEventListener {

	final WebActivity activity;
	
	WebActivityEventListener(WebActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onLoadUrl(String url) {
		return true;
	}
	
	@Override
	public void onGetTitle(String title) {
		super.onGetTitle(title);
		activity.headerBar.setTitle(title);
		GoLog.logError("onLoadUrl");
		if(activity.webView.canGoBack()){
			GoLog.logError("关闭");
			activity.headerBar.setRightText("关闭");
		}
	}
	
}
