// Stand-in for the Umeng share SDK activity WeChat calls back into after a share or login. The
// stand-in WeChat never calls back, so it only records that it was started and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMShareAPI.record("WXCallbackActivity " + getIntent());
		finish();
	}
}
