/*
 * Shows the About screen, filling the version text view with a string resource followed directly
 * by the value RequestUtils.getVersion returns for this activity.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.widget.TextView;

import com.obsarix.android.abo.R;

import cn.bratevel.gohealth.utils.RequestUtils;

public class AboutUSActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		TextView text = (TextView) findViewById(R.id.text_version);
		String version = getString(R.string.about_us_version);
		text.setText(version + RequestUtils.getVersion(getActivity()));
	}
}
