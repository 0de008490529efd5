/*
 * Shows test items in an expandable list, with one group per catalog and a checkable row per item.
 * The constructor reads the stored test item data from BuyHistoryManager and keeps the items of
 * the requested type, or all items when type is -1; their codes become selectedCodes.
 * notifyDataSetChanged then trims each catalog's codes to those loaded and drops catalogs left
 * with none. Each child row looks up its TestItem by code and starts checked when the code is in
 * the shared TestItemCart or preselected. Check, remark and row clicks go to listener objects
 * built with this adapter.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalog;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class CustomItemAdapter extends BaseExpandableListAdapter {

	public interface RemarkClickListener {
		void showRemark(View view, TestItem testItem);

		void hiddenRemark();
	}

	public interface CheckedChangeListener {
		void onCheckedChange();
	}

	ArrayList<TestItemCatalog> catalogs;
	CheckedChangeListener checkedChangeListener;
	ArrayList<String> selectedCodes = new ArrayList<String>();
	BaseActivity activity;
	RemarkClickListener remarkClickListener;
	ArrayList<TestItem> testItems = new ArrayList<TestItem>();
	String[] preselectedCodes;
	String[] excludedCodes;
	TestItemCart itemManager;

	/**
	 * activity must be a BaseActivity, or the cast throws ClassCastException. excludedCode is
	 * applied only when type is not -1; with type -1 every stored item is kept.
	 */
	public CustomItemAdapter(Activity activity,
			ArrayList<TestItemCatalog> listItems, int type,
			String[] excludedCode, String[] preselectedCode) {
		this.activity = (BaseActivity) activity;
		this.catalogs = listItems;
		this.excludedCodes = excludedCode;
		this.preselectedCodes = preselectedCode;
		TestItemCatalogs testItemCatalogs = BuyHistoryManager
				.getTestItemData(activity);
		if (testItemCatalogs != null && testItemCatalogs.getItems() != null) {
			if (type == -1) {
				for (TestItem item : testItemCatalogs.getItems()) {
					selectedCodes.add(item.getCode());
					testItems.add(item);
				}
			} else {
				for (TestItem item : testItemCatalogs.getItems()) {
					if (item.getType() == type
							&& !containsCode(excludedCode, item.getCode())) {
						selectedCodes.add(item.getCode());
						testItems.add(item);
					}
				}
			}
		}
		// Shared cart instance, read by isPreselected on every child bind to decide the checked
		// state.
		itemManager = TestItemCart.getInstance();
	}

	/**
	 * True when no stored item passed the constructor's filter, including when no data was stored
	 * at all.
	 */
	public boolean isDataEmpty() {
		return testItems.isEmpty();
	}

	/**
	 * A null array or a null code counts as not found; matching uses equals, so case matters.
	 */
	private boolean containsCode(String[] codes, String code) {
		if (codes == null || code == null) {
			return false;
		}
		for (String string : codes) {
			if (code.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mutates both the catalogs list passed to the constructor and its TestItemCatalog objects.
	 * Example: codes {A,B,C} with selectedCodes {A,C} become {A,C}; with selectedCodes {D} the
	 * catalog is removed. Catalogs with null or empty codes are removed too, so every kept catalog
	 * has at least one code for getChildrenCount and getChild.
	 */
	@Override
	public void notifyDataSetChanged() {
		// 只保留已加载项目中存在的编码
		ArrayList<TestItemCatalog> catalogList = new ArrayList<TestItemCatalog>();
		for (int i = 0; i < catalogs.size(); i++) {
			TestItemCatalog listItem = catalogs.get(i);
			String[] codes = listItem.getItemCodes();
			if (codes != null && codes.length != 0) {
				ArrayList<String> codeList = new ArrayList<String>();
				for (String code : codes) {
					codeList.add(code);
				}
				// Removals are collected first and applied after the loop, since removing from
				// codeList while iterating it would throw ConcurrentModificationException.
				ArrayList<String> removeCodeList = new ArrayList<String>();
				for (String code : codeList) {
					if (!selectedCodes.contains(code)) {
						removeCodeList.add(code);
					}
				}
				for (String removeCode : removeCodeList) {
					codeList.remove(removeCode);
				}
				if (codeList.size() == 0) {
					catalogList.add(listItem);
				} else {
					String[] newCodes = new String[codeList.size()];
					for (int j = 0; j < codeList.size(); j++) {
						newCodes[j] = codeList.get(j);
					}
					listItem.setItemCodes(newCodes);
				}
			} else {
				catalogList.add(listItem);
			}
		}
		// Removing after the index loop keeps the indices stable while scanning.
		catalogs.removeAll(catalogList);
		super.notifyDataSetChanged();
	}

	public void setRemarkClickListener(RemarkClickListener listener) {
		this.remarkClickListener = listener;
	}

	public void setOnCheckedChangedListener(CheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the item code string, not the TestItem.
		return catalogs.get(groupPosition).getItemCodes()[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String code = catalogs.get(groupPosition).getItemCodes()[childPosition];
		// 显示Child
		return getGenericView(code);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return catalogs.get(groupPosition).getItemCodes().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return catalogs.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return catalogs.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TestItemCatalog listItem = catalogs.get(groupPosition);
		// 显示Group
		return buildGroupView(listItem.getName(), isExpanded);
	}

	@SuppressLint("InflateParams")
	private View buildGroupView(String name, boolean isExpanded) {
		// A new view is inflated on every call, with no convertView reuse.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.custom_package_item_group, null);
		TextView groupName = (TextView) view.findViewById(R.id.group_name);
		groupName.setText(name);
		ImageView groupPic = (ImageView) view.findViewById(R.id.group_icon);
		if (isExpanded) {
			groupPic.setImageResource(R.drawable.icon_arrow_up);
		} else {
			groupPic.setImageResource(R.drawable.icon_arrow_down);
		}
		return view;
	}

	@SuppressLint("InflateParams")
	public View getGenericView(String code) {
		// 显示Child
		TestItem testItem = null;
		// The first TestItem with this code wins; a code not loaded in the constructor leaves
		// testItem null.
		for (TestItem item : testItems) {
			if (item.getCode().equals(code)) {
				testItem = item;
				break;
			}
		}
		View view;
		if (testItem != null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.custom_package_item_child, null);
			final TextView itemName = (TextView) view
					.findViewById(R.id.item_name);
			itemName.setText(testItem.getFullName());
			TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
			itemPrice.setText("\uffe5"
					+ DateUtils.changeStrFromDouble(testItem.getDiscountPrice()));
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.item_check);
			// The name is dark when checked and gray when not.
			boolean select = isPreselected(code);
			checkBox.setChecked(select);
			if (select) {
				itemName.setTextColor(activity.getResources().getColor(
						R.color.text_black_535353));
			} else {
				itemName.setTextColor(activity.getResources().getColor(
						R.color.text_gray_c0c0c0));
			}
			// Attached after setChecked, so setting the initial state does not fire the listener.
			checkBox.setOnCheckedChangeListener(new TestItemCheckListener(
					this, itemName, testItem, code));
			ImageView img_problem = (ImageView) view
					.findViewById(R.id.img_problem);
			img_problem.setOnClickListener(new RemarkIconClickListener(this,
					img_problem, testItem));
			view.setOnClickListener(new TestItemClickListener(this, testItem,
					checkBox));
		} else {
			// A code with no loaded TestItem gets a zero-size view, so its row takes no space.
			view = new View(activity);
			view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		}
		return view;
	}

	/**
	 * A code counts as checked if it is already in the shared TestItemCart or in the preselected
	 * codes passed to the constructor.
	 */
	private boolean isPreselected(String code) {
		for (TestItem item : itemManager.getTestItems()) {
			if (code.equals(item.getCode())) {
				return true;
			}
		}

		return containsCode(preselectedCodes, code);
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from positions, which shift when notifyDataSetChanged removes catalogs.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
