// Stand-in for the Umeng share SDK share board. open() and share() only record the share with
// UMShareAPI ("open WEIXIN,QQ <title> <url>"); no board is shown and no platform is reached, so the
// callback hears nothing, as when the user closes the board.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {

	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private UMWeb web;
	private String text;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platforms = new SHARE_MEDIA[] {platform};
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		record("open");
	}

	public void share() {
		record("share");
	}

	private void record(String how) {
		String platformList = Arrays.toString(platforms).replaceAll("[\\[\\] ]", "");
		UMShareAPI.record(how + " " + platformList + " " + (web != null ? web.getTitle() + " " + web.toUrl() : text));
	}
}
