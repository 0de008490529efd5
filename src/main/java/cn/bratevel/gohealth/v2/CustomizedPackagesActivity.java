/*
 * Shows a list of 40 generated Contact rows through ContactListAdapter. Above them sits a 200dp
 * header whose 40dp black label is pinned to the header's bottom edge. Scroll and item-click
 * listeners are attached once the adapter is set.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 显示自定义套餐的页面
 *
 */
public class CustomizedPackagesActivity extends Activity {
	ListView listView;
	public static final int REQUEST_CODE = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_customized_packages_activity);
		initViews();
	}

	private void initViews() {
		initListView();
	}

	private void initListView() {
		// The view id here is spelled with a capital L.
		listView = (ListView) findViewById(R.id.Listview);
		RelativeLayout hraderView = new RelativeLayout(this);
		TextView logView = new TextView(this);
		logView.setText("header");
		logView.setTextColor(Color.CYAN);
		logView.setBackgroundColor(Color.BLACK);
		logView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 40));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logView.setLayoutParams(params);
		hraderView.addView(logView);
		// The header is 200dp tall, so the 40dp label leaves a 160dp gap above it.
		AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 200));
		hraderView.setLayoutParams(params2);
		listView.addHeaderView(hraderView);
		List<Contact> contactList = new ArrayList<Contact>();
		// Generates contacts 0 to 39: contact 5, for example, gets id "5", name "test5" and phone
		// "5".
		for (int i = 0; i < 40; i++) {
			Contact contact = new Contact();
			contact.setId(new StringBuilder(String.valueOf(i)).toString());
			contact.setName("test" + i);
			contact.setPhone(new StringBuilder(String.valueOf(i)).toString());
			contactList.add(contact);
		}
		// The header is added before setAdapter, so the list shows it above row 0 and item
		// positions include it.
		listView.setAdapter(new ContactListAdapter(this, contactList));
		listView.setOnScrollListener(new PackagesNavScrollListener(this));
		listView.setOnItemClickListener(new PackagesItemClickListener(this));
	}
	
}
