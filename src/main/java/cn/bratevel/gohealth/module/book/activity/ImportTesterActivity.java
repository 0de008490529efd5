/*
 * Shows an expandable list of people to import as a tester and returns the one the user taps. Up
 * to three groups are built: saved history testers, favourite testers (only when the "flag" extra
 * is true, which is the default) and phone contacts converted to testers. A group is added only
 * when it has entries. groupTitles and groups are filled in step so that they share indexes. If no
 * group is added, a blank layout is shown and no adapter is set.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.module.book.adapter.TesterGroupAdapter;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.network.model.Tester;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 导入检测人界面
 */
public class ImportTesterActivity extends BaseActivity{
	
	/**
	 * Of these type values, only TYPE_CONTACTS is checked here, and only to pick the title. Any
	 * other value, or a missing extra (read as 0), gives the tester title.
	 */
	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_TESTERS = 48;
	public static final int TYPE_CONTACTS = 49;
	
	public static final String TYPE_KEY = "type";
	public static final String TESTER_KEY = "TESTER_KEY";

	private ExpandableListView listView;
	private TesterGroupAdapter adapter;
	private View blankLayout;
	
	private List<String> groupTitles = new ArrayList<String>();
	/**
	 * The child listener indexes this list directly, so its order must match the titles passed to
	 * the adapter.
	 */
	private List<List<Tester>> groups = new ArrayList<List<Tester>>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.v2_activity_import_tester);
		
		int contactType = getIntent().getIntExtra(TYPE_KEY, 0);
		if(contactType == TYPE_CONTACTS){
			setMiddleText(R.string.import_contacts_title);
		}else{
			setMiddleText(R.string.import_tester_title);
		}
		boolean isContacts = getIntent().getBooleanExtra("flag", true);
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		blankLayout = findViewById(R.id.blank_layout);
		
		List<Tester> historyTesters = LocalTesterManager.getLocalTesterList();
		List<Tester> favoriteTesters = FavoriteTesterManager.getFavoriteTester();
		List<Contact> cL = ContactRecordManager.getPhoneContacts(getActivity());
		
		if(historyTesters != null && historyTesters.size() > 0){
			groups.add(historyTesters);
			groupTitles.add("历史记录");
		}
		
		if(isContacts){
			if(favoriteTesters != null && favoriteTesters.size() > 0){
				groups.add(favoriteTesters);
				groupTitles.add("常用检测人");
			}
		}
		
		List<Tester> tL = convertContacts(cL);
		
		if(tL != null && tL.size() > 0){
			groups.add(tL);
			groupTitles.add("通讯录");
		}
		
		if(groups.size() > 0){
			adapter = new TesterGroupAdapter(getActivity(), groupTitles, groups);
			listView.setAdapter(adapter);
			// Every group is expanded up front, and the group click listener below returns true to
			// consume taps, so groups cannot be collapsed.
			for(int i = 0;i < adapter.getGroupCount();i++){
				listView.expandGroup(i);
			}
		}else{
			blankLayout.setVisibility(View.VISIBLE);
		}
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The chosen tester goes back under TESTER_KEY with RESULT_OK. The activity closes
				// through the overridden onBackPressed, so it uses the same exit animation.
				Tester t = groups.get(groupPosition).get(childPosition);
				Intent intent = new Intent();
				intent.putExtra(TESTER_KEY, t);
				setResult(RESULT_OK, intent);
				onBackPressed();
				return false;
			}
		});
	}

	/**
	 * Returns null for a null or empty contact list so that the caller skips the contacts group.
	 * Only the name and phone are copied into each new Tester.
	 */
	private List<Tester> convertContacts(List<Contact> ct){
		if(ct == null || ct.isEmpty()){
			return null;
		}
		List<Tester> t = new ArrayList<Tester>();
		for(int i = 0;i < ct.size();i++){
			Contact contact = ct.get(i);
			Tester tester = new Tester();
			tester.setName(contact.getName());
			tester.setPhone(contact.getPhone());
			t.add(tester);
		}
		return t;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit transition with a slide animation after the activity finishes.
		this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
}
