/*
 * Plays the video at the URL passed under KEY_URL in a VideoView, starting as soon as the screen
 * is created. An empty or missing URL closes the screen at once. The back key and the layout's
 * OnBack handler both just finish.
 */
package cn.bratevel.gohealth.v2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;

public class VideoActivity extends BaseActivity {

	public static final String KEY_URL = "KEY_URL";
	CommonHeaderBarView headerBar;
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(KEY_URL);
		// Returning here skips setContentView, so no views are bound on this path.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		setContentView(R.layout.v2_activity_video);
		headerBar = (CommonHeaderBarView) findViewById(R.id.headerbar);
		videoView = (VideoView) findViewById(R.id.video);
		
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		videoView.start();
	}

	public void OnBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through OnBack, which ignores the view it is given, so null is passed.
		OnBack(null);
	}
}
