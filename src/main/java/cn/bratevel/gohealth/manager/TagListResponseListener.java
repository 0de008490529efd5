/*
 * Handles the tag-list reply. A successful one is stored through TagManager; a failed one triggers
 * a retry only when no tags are stored yet and a Context is available.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.model.TagCategory;
import cn.bratevel.gohealth.module.network.model.responese.TagListContent;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.TagListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

class TagListResponseListener extends NoOpResponseListener {
	final private Context appContext;
	TagListResponseListener(Context context){
		appContext = context;
	}
	
	@Override
	public void onResponse(String text) {
		super.onResponse(text);
		TagListResponse res = FastJsonUtil.fromJson(text, TagListResponse.class);
		if (res.isOk()) { //保存用户标签
			// The text is parsed twice: once into TagListResponse for the status, then only its
			// "data" field into TagListContent for saving.
			TagManager.saveTags(FastJsonUtil.fromJson(JSON.parseObject(text).getString("data"), TagListContent.class), appContext);

		} else { // 标签加载失败,检查当前是否已有数据

			if (appContext != null) {// 无数据则执行重试逻辑, Context为空则不能重试
				List<TagCategory> tags = TagManager.getUserTags(appContext);
				if (tags == null || tags.size() == 0) { // 没有更新方案标签 如若有上次的数据，此次可不更新
					if (TagManager.canRetry()) { // 可以重试才执行
						TagManager.scheduleRetry(appContext);
					}
				}

			}

		}
	}
}
