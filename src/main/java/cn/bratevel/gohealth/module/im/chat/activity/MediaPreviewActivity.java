/*
 * Shows the media messages of one chat session in a swipeable pager, starting at the message whose
 * id arrives in the "msg_custom_id" extra. onCreate loads that message and its session. onResume
 * loads the session's media messages, drops audio ones and builds a new adapter each time. The
 * page listener makes the adapter reset the previously shown page's media and check the newly
 * selected one, with currentIndex recording which page that was.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.im.chat.adapter.MediaPreviewAdapter;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.po.ADMediaType;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADSession;

import java.util.List;

public class MediaPreviewActivity extends BaseActivity {
	private ADSession session;
	private ADMessage message;
	private ViewPager viewPager;
	private MediaPreviewAdapter adapter;
	private int currentIndex;
	private ADMessageDAO messageDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_media_preview);
		showHeaderBar(false);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		Intent intent = getIntent();
		messageDao = new ADMessageDAO(this);
		String msgCustomId = intent.getStringExtra("msg_custom_id");
		message = messageDao.findById(msgCustomId);
		session = message.getSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (session != null && message != null) {
			List<ADMessage> messageList = messageDao
					.findListBySessionIdMediaType(session.getSessionId());
			// 过滤掉音频类型的
			for (int i = 0; i < messageList.size(); i++) {
				// After a removal, i is stepped back so the element shifted into position i is
				// checked. Example: audio at indexes 2 and 3; removing index 2 moves the former 3
				// to 2, and i-- followed by i++ revisits 2.
				ADMessage msg = messageList.get(i);
				if (msg.getMediaObject().getMediaType() == ADMediaType.AUDIO) {
					// remove(Object) drops the first element equal to msg.
					messageList.remove(msg);
					i--;
				}
			}
			adapter = new MediaPreviewAdapter(getActivity(), messageList);
			viewPager.setAdapter(adapter);
			// indexOf uses equals, so the start page depends on how ADMessage compares against the
			// instance loaded in onCreate.
			viewPager.setCurrentItem(messageList.indexOf(message));
			currentIndex = messageList.indexOf(message);
			adapter.checkMedia(currentIndex);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// The old page is reset before currentIndex moves, because afterwards the old
					// position would be lost.
					adapter.resetPreMedia(currentIndex);
					currentIndex = position;
					adapter.checkMedia(position);
				}
			});
		}
	}
}
