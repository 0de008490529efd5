/*
 * Offers testers to import, in up to three groups: local history, favorites and phone contacts.
 * The favorites group is shown unless the intent's "flag" extra is false. Empty or null sources
 * are left out. Titles and tester lists are added in pairs, so index i of groupTitles names index
 * i of groupTesters. Every group starts expanded, a blank layout is shown when no group remains,
 * and the click listeners receive this activity.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.bratevel.gohealth.adapters.TesterExpandableAdapter;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.network.model.Tester;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class ImportTesterActivity extends BaseActivity {
	private ExpandableListView testerListView;

	/**
	 * Index i of each list describes the same group, and the adapter is built from both lists
	 * together.
	 */
	ArrayList<String> groupTitles = new ArrayList<String>();
	ArrayList<ArrayList<Tester>> groupTesters = new ArrayList<ArrayList<Tester>>();
	
	private View blankLayout;

	private TesterExpandableAdapter testerAdapter;
	
	public static final int REQUEST_CODE_IMPORT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_import_tester);

		// A missing extra defaults to true, so favorites are shown.
		boolean showFavorite = getIntent().getBooleanExtra("flag", true);

		testerListView = (ExpandableListView) this
				.findViewById(R.id.expandableListView);
		blankLayout = findViewById(R.id.blank_layout);

		ArrayList<Tester> historyTesters = LocalTesterManager
				.getLocalTesterList(getActivity());
		ArrayList<Tester> favoriteTesters = FavoriteTesterManager
				.getFavoriteTester(getActivity());
		ArrayList<Tester> contactTesters = this
				.contactsToTesters(ContactRecordManager.getPhoneContacts(getActivity()));

		if (historyTesters != null && historyTesters.size() > 0) {
			groupTesters.add(historyTesters);
			groupTitles.add("历史记录");
		}

		if (showFavorite) {
			if (favoriteTesters != null && favoriteTesters.size() > 0) {
				groupTesters.add(favoriteTesters);
				groupTitles.add("常用检测人");
			}
		}
		if (contactTesters != null && contactTesters.size() > 0) {
			groupTesters.add(contactTesters);
			groupTitles.add("通讯录");
		}

		if (groupTesters.size() > 0) {
			testerAdapter = new TesterExpandableAdapter(getActivity(),
					groupTitles, groupTesters);
			testerListView.setAdapter(testerAdapter);
			// Expands every group so all testers are visible without tapping a header.
			for (int i = 0; i < testerAdapter.getGroupCount(); i++) {
				testerListView.expandGroup(i);
			}
		} else {
			blankLayout.setVisibility(View.VISIBLE);
		}
		// The listeners are set even when no adapter was attached.
		testerListView.setOnGroupClickListener(new ImportTesterGroupClickListener(this));
		testerListView.setOnChildClickListener(new ImportTesterChildClickListener(this));
	}

	/**
	 * Returns null for a null or empty contact list, matching the caller's null-or-empty test.
	 * Only name and phone are copied into each new Tester.
	 */
	private ArrayList<Tester> contactsToTesters(
			ArrayList<Contact> phoneContacts) {
		if (phoneContacts == null || phoneContacts.isEmpty()) {
			return null;
		}

		ArrayList<Tester> testers = new ArrayList<Tester>();
		for (Contact contact : phoneContacts) {
			Tester tester = new Tester();
			tester.setName(contact.getName());
			tester.setPhone(contact.getPhone());
			testers.add(tester);
		}

		return testers;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default closing transition with the slide animations.
		this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
}
