/*
 * Opens an article by id, asks the server for it and fills the header and a web view from the
 * reply. Without an id, the screen closes at once.
 */
package cn.bratevel.gohealth.module.information.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.views.SimpleWebView;

import org.json.JSONObject;

/**
 * 资讯详情: GET /v3/articles/{id} gives {article: {title, content}}; the title goes to the header
 * and the HTML content to a web view.
 */
public class InformationDetailActivity extends BaseActivity {
	private static final String EXTRA_ID = "article_id";

	private SimpleWebView web;

	public static void toInformationActivity(Context context, String id) {
		Intent intent = new Intent(context, InformationDetailActivity.class);
		intent.putExtra(EXTRA_ID, id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra(EXTRA_ID);
		// An empty or missing id closes the screen before anything is requested.
		if (TextUtils.isEmpty(id)) {
			finish();
			return;
		}
		web = new SimpleWebView(this);
		setContentView(web);
		showLoading();
		// The reply arrives in requestDidSuccessful or requestDidError below.
		startRequest(0, String.format("/v3/articles/%s", id));
	}

	@Override
	public void requestDidSuccessful(Response response) {
		closeLoading();
		// A reply without an article shows the server's message and leaves the page empty.
		JSONObject article = response.getResult().optJSONObject("article");
		if (article == null) {
			showTip(response.getMsg());
			return;
		}
		setMiddleText(article.optString("title"));
		// The HTML is loaded as UTF-8 with no base URL.
		web.loadDataWithBaseURL(null, article.optString("content"), "text/html", "utf-8", null);
	}

	@Override
	public void requestDidError(Response response) {
		closeLoading();
		showTip(response.getMsg());
	}

}
