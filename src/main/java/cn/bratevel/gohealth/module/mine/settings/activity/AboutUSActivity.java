/*
 * Shows the about-us page with its title and a version line made of a resource prefix followed by
 * the version string from AppUtil.
 */
package cn.bratevel.gohealth.module.mine.settings.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.utils.AppUtil;

import com.obsarix.android.abo.R;

/**
 * @desc 关于我们的页面
 */
public class AboutUSActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setMiddleText(R.string.about_us_title);
		// 设置版本号
		TextView textView = (TextView) findViewById(R.id.text_version);
		// The prefix and the version are joined with no separator, so any spacing must come from
		// the about_us_version string itself.
		textView.setText(getString(R.string.about_us_version)
				+ AppUtil.getVersion(getActivity()));
	}

}
