/*
 * Shows one web page in a fragment; a factory stores the URL in the fragment arguments, and
 * onCreateView loads it into a SimpleWebView with a default event listener.
 */
package cn.bratevel.gohealth.module.report.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.views.SimpleWebView;

import com.obsarix.android.abo.R;

public class WebFragment extends BaseFragment {

	public final static String TAG = "WebFragment";

	/**
	 * Putting the URL in the arguments means it is kept when the system recreates the fragment;
	 * the "url" key must match the one read in onCreateView.
	 */
	public static WebFragment getWebFragment(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		WebFragment fragment = new WebFragment();
		fragment.setArguments(args);
		return fragment;
	}

	SimpleWebView.OnSimpleEventListener eventListener = new SimpleWebView.OnSimpleEventListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_web, null);
		SimpleWebView webView = (SimpleWebView) contentView
				.findViewById(R.id.web);
		webView.setOnSimpleEventListener(eventListener);
		String url = getArguments().getString("url");
		webView.loadUrl(url);
		return contentView;
	}
}
