/*
 * Supplies the guide-page ad: a first-show flag read from CustomProductConfig, and a fixed ad item
 * built locally on each call.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Picture;

import com.obsarix.android.abo.R;
import cn.bratevel.gohealth.manager.CustomProductConfig;

/**
 * 引导页广告
 */
public class GuideAdHelper {

	/**
	 * 返回引导广告的首次显示标记
	 */
	public static boolean IsShowed(Context context){
	    return CustomProductConfig.getFirstShowGuideAdTime(context);
	}
	/**
	 * 资源中的广告
	 */
	public static AdItem getGuideadItem() {
		AdItem adItem = new AdItem();
		adItem.setType(0);
		adItem.setContent("http://www.healthapp.example/about/introduction");
		Picture pic = new Picture();
		// The picture points at a bundled drawable id, so the image comes from the app package
		// instead of a download.
		pic.setLocalImageId(R.drawable.home_ad);
		pic.setType(1);
		adItem.setMedia(pic);
		return adItem;

	}
}
