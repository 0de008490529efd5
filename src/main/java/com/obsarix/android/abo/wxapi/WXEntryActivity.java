/*
 * Takes all WeChat callback handling from WXCallbackActivity and adds nothing.
 */
package com.obsarix.android.abo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
