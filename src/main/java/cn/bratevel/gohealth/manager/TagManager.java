/*
 * Caches the user's plan tags. getTagFromServices asks GohealthService to refresh them through the
 * action_get_usertag intent, while update sends a signed GET to the tag list URL directly.
 * saveTags stores the whole TagListContent as JSON in the user_tag preferences, and getUserTags
 * reads its tag list back.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.TagCategory;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.module.network.model.responese.TagListContent;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取用户的方案标签
 */
public class TagManager {

	/**
	 * 通过后台服务更新用户标签
	 * @param context
	 */
	public static void getTagFromServices(Context context) {
		Intent intent = new Intent(context, GohealthService.class);
		intent.setAction("action_get_usertag");
		context.startService(intent);
	}

	private static final String TAG_PREFS_NAME = "user_tag";
	private static final String DATA_KEY = "KEY_DATA";

	/**
	 * 拉取方案标签。
	 */
	public static void update(Context context) {
		if (context == null)
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();

		// Cancelling requests tagged "0x501" before sending a new one with the same tag keeps at
		// most one tag list request from this method pending.
		RequestManager.cancel("0x501");
		SignedGetRequest request = new SignedGetRequest(context, ApiUrls.USER_TAG_LIST, params, new TagListResponseListener(context),
				new TagListErrorListener(context));
		request.setTag("0x501");
		RequestManager.go(request);
	}

	/**
	 * 保存用户标签
	 * @param contetn
	 * @param context
	 */
	static void saveTags(TagListContent contetn, Context context) {
		// Missing or empty tag lists are not written, so a cached non-empty list survives a
		// response with no tags.
		if (contetn != null && contetn.getTags() != null && !contetn.getTags().isEmpty()){ //只缓存有数据的标签
			SharedPreferences prefs = getPrefs(context);
			String data = FastJsonUtil.toJSONString(contetn);
			prefs.edit().putString(DATA_KEY, data).commit();
		}
	}

	/**
	 * 读取用户标签缓存数据要么为空要么至少包含一个元素
	 * @param context
	 * @return 用户标签
	 */
	public static ArrayList<TagCategory> getUserTags(Context context) {
		SharedPreferences prefs = getPrefs(context);
		String data = prefs.getString(DATA_KEY, null);
		ArrayList<TagCategory> tags = null;
		// Null when nothing has been cached yet; otherwise the list comes from a save that held at
		// least one tag.
		if (data != null) {
			TagListContent content = FastJsonUtil.fromJson(data, TagListContent.class);
			tags = content.getTags();
		}
		return tags;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(TAG_PREFS_NAME, Context.MODE_PRIVATE);
	}

	static int retryCountdown = 0x3c;

	/**
	 * 是否需要重试
	 * @return true表示需要，false表示不需要
	 */
	static boolean canRetry() {
		// Retrying is allowed until the countdown drops below zero.
		return retryCountdown >= 0; //计数未减到负数前都可重试
	}

	static void scheduleRetry(Context context) {
		// Each call starts a new UpdateRetryThread with the given context; canRetry is not checked
		// here.
		UpdateRetryThread task = new UpdateRetryThread(context);
		task.start();
	}
}
