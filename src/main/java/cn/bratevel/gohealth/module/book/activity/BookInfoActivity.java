/*
 * Screen where the user picks one tester and a set of goods for a booking, then returns the
 * filled-in Tester to the caller as an activity result. The three static openers start it under
 * REQUEST_BOOK_INFO, with a type tag and an optional Goods or Tester extra. onCreate reads these
 * extras into fields before building views, so preloaded goods and the tester's existing goods
 * appear as checked rows. Each goods row is tracked in two parallel lists. Choosing a tester or
 * goods goes through Navigator and comes back through onActivityResult, and the right-hand title
 * button checks the selection and finishes with RESULT_OK.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes start at 256 so the three stay distinct; callers receive this screen's result
	 * under REQUEST_BOOK_INFO.
	 */
	public static final int REQUEST_BOOK_INFO = 256;
	public static final int REQUEST_TESTER = 256 + 1;
	public static final int REQUEST_GOODS = 256 + 2;
	/**
	 * Values carried under EXTRA_TYPE by the three openers; the views themselves depend only on
	 * whether the goods and tester extras are null.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_GOODS = 1;
	public static final int TYPE_TESTER = 2;
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_GOODS = "goods";
	public static final String EXTRA_TESTER = "tester";

	private int type;

	private Goods goods;
	private Tester tester;

	private ImageView iconView;
	private TextView testerInfoView;
	private ViewGroup goodsContainer;
	/**
	 * goodsViews and goodsItems are parallel: entry i of each describes the same row of
	 * goodsContainer, and every add, remove or clear updates both lists.
	 */
	private List<View> goodsViews;
	private ArrayList<GoodsItem> goodsItems;

	/** 跳转到预约套餐界面 */
	public static void openBookInfoActivity(Activity activity) {
		Intent it = new Intent(activity, BookInfoActivity.class);
		it.putExtra(EXTRA_TYPE, TYPE_NONE);
		activity.startActivityForResult(it, REQUEST_BOOK_INFO);
	}

	/** 跳转到预约套餐界面,并自动带入要预约的商品信息 */
	public static void openBookInfoActivityWithGoods(Activity activity,
			Goods goods) {
		Intent it = new Intent(activity, BookInfoActivity.class);
		it.putExtra(EXTRA_TYPE, TYPE_GOODS);
		it.putExtra(EXTRA_GOODS, goods);
		activity.startActivityForResult(it, REQUEST_BOOK_INFO);
	}

	/** 跳转到预约套餐界面,并自动带入检测人信息 */
	public static void openBookInfoActivityWithTester(Activity activity,
			Tester tester) {
		Intent it = new Intent(activity, BookInfoActivity.class);
		it.putExtra(EXTRA_TYPE, TYPE_TESTER);
		it.putExtra(EXTRA_TESTER, tester);
		activity.startActivityForResult(it, REQUEST_BOOK_INFO);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because initViews builds its rows from the goods and tester
		// fields that initData fills.
		initData();
		initViews();
	}

	private void initData() {
		goodsItems = new ArrayList<BookInfoActivity.GoodsItem>();
		goodsViews = new ArrayList<View>();
		Intent it = getIntent();
		type = it.getIntExtra(EXTRA_TYPE, TYPE_NONE);
		// Either extra may be absent; getSerializableExtra then gives null, and initViews skips
		// that part.
		goods = (Goods) it.getSerializableExtra(EXTRA_GOODS);
		tester = (Tester) it
				.getSerializableExtra(EXTRA_TESTER);
	}

	private void initViews() {
		setContentView(R.layout.book_info);
		setMiddleText(R.string.book_info_title);
		setRightText(R.string.book_info_ok);
		setRightTextColor(getResources().getColor(R.color.book_chose_text));

		findViewById(R.id.rl_addTester).setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		testerInfoView = (TextView) findViewById(R.id.tv_testerInfo);
		goodsContainer = (ViewGroup) findViewById(R.id.ll_goods);
		findViewById(R.id.v_addGoods).setOnClickListener(this);

		// A goods passed directly is shown first, followed by the tester's saved goods in list
		// order.
		if (goods != null) {
			addGoodsView(goods);
		}
		if (tester != null) {
			addTesterView(tester);
			ArrayList<Goods> list = tester.getGoodes();
			if (list != null) {
				for (Goods goods : list) {
					addGoodsView(goods);
				}
			}
		}
	}

	private void addGoodsView(Goods goods) {
		if (goods == null) {
			return;
		}
		// New rows start selected, both in the item model and on the check image, so every shown
		// row counts as chosen until the user taps it off.
		final GoodsItem item = new GoodsItem();
		item.selected = true;
		item.goods = goods;
		LayoutInflater inflater = LayoutInflater.from(this);
		View itemView = inflater.inflate(R.layout.book_info_goods_item,
				null);
		RoundedLocalImageView iv_image = (RoundedLocalImageView) itemView
				.findViewById(R.id.iv_image);
		TextView tv_goodsName = (TextView) itemView
				.findViewById(R.id.tv_goodsName);
		TextView tv_testerNum = (TextView) itemView
				.findViewById(R.id.tv_testerNum);
		TextView tv_fasting = (TextView) itemView
				.findViewById(R.id.tv_fasting);
		final ImageView iv_check = (ImageView) itemView
				.findViewById(R.id.iv_check);
		iv_check.setSelected(true);

		// Tapping anywhere on the row flips the check image's selected state, and item.selected is
		// set to the same value.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean selected = !iv_check.isSelected();
				item.selected = selected;
				iv_check.setSelected(selected);
			}
		});

		// Goods of type 2 use the configured default image. Other goods use their own pictures,
		// falling back to the production's pictures only when the list is null, not when it is
		// empty. The first picture's thumbnail wins over its full URL. If nothing is found, imgUrl
		// stays null and is still passed to loadImage.
		String imgUrl = null;
		if (goods.getType() == 2) {
			imgUrl = CustomProductConfig.getCustomPrdDefaultUrl();
		} else {
			List<Picture> pictures = goods.getPictures();
			if (pictures == null && goods.getProduction() != null) {
				pictures = goods.getProduction().getPictures();
			}
			if (pictures != null && !pictures.isEmpty()) {
				Picture pic = pictures.get(0);
				imgUrl = TextUtils.isEmpty(pic.getThumb()) ? pic.getUrl()
						: pic.getThumb();
			}
		}
		iv_image.loadImage(imgUrl);
		tv_goodsName.setText(goods.getName());
		tv_testerNum.setText(getString(R.string.check_person_number,
				goods.getTesteeNum()));
		if (goods.isFasting()) {
			tv_fasting.setVisibility(View.VISIBLE);
		} else {
			tv_fasting.setVisibility(View.GONE);
		}
		goodsContainer.addView(itemView);
		goodsViews.add(itemView);
		goodsItems.add(item);
	}

	/**
	 * Walks goodsItems, counting positions, and removes the first item whose goods id equals the
	 * given one. It then removes the view at that same index from both the container and
	 * goodsViews, which relies on the parallel-list rule. If no id matches, nothing changes.
	 */
	private void removeGoodsView(Goods goods) {
		if (goods == null) {
			return;
		}
		int removeIndex = -1;
		int index = -1;
		Iterator<GoodsItem> itertor = goodsItems.iterator();
		while (itertor.hasNext()) {
			index++;
			GoodsItem item = itertor.next();
			if (item.goods.getId().equals(goods.getId())) {
				removeIndex = index;
				itertor.remove();
				break;
			}
		}
		if (removeIndex != -1) {
			View view = goodsViews.get(removeIndex);
			goodsContainer.removeView(view);
			goodsViews.remove(removeIndex);
		}
	}

	private void addTesterView(Tester tester) {
		if (tester == null) {
			return;
		}
		// Gender 1 shows the woman icon; any other value shows the man icon.
		iconView.setImageResource(tester.getGender() == 1 ? R.drawable.convention_sexual_woman
				: R.drawable.convention_sexual_man);
		StringBuilder sb = new StringBuilder();
		// The label is the name, two spaces, then the phone as returned by PhoneUtils.filterPhone.
		sb.append(tester.getName()).append("  ")
				.append(PhoneUtils.filterPhone(tester.getPhone()));
		testerInfoView.setText(sb);
	}

	/** 获取已经选择的商品 */
	private ArrayList<Goods> getSelectedGoods() {
		// Returns null rather than an empty list when no row is selected; otherwise the goods
		// appear in on-screen row order.
		ArrayList<Goods> list = null;
		for (int i = 0; i < goodsItems.size(); i++) {
			GoodsItem item = goodsItems.get(i);
			if (item.selected) {
				if (list == null) {
					list = new ArrayList<Goods>();
				}
				list.add(item.goods);
			}
		}
		return list;
	}

	@Override
	public void onRightClick(View v) {
		// A tester and at least one selected goods are both required; each missing piece shows a
		// toast and leaves the screen open.
		if (tester == null) {
			ToastUtils.showNewToast(this, "请选择检测人");
			return;
		}
		ArrayList<Goods> list = getSelectedGoods();
		if (list == null || list.size() == 0) {
			ToastUtils.showNewToast(this, "请选择检测套餐");
			return;
		}
		// The tester carries the result: its goods list is replaced by the selection, and goodsIds
		// becomes the ids joined by commas, for example ids 3 and 7 give "3,7".
		tester.setGoodes(list);
		StringBuilder sb = new StringBuilder();
		for (Goods g : list) {
			sb.append(g.getId()).append(",");
		}
		// Drops the trailing comma left by the loop; the list is non-empty here, so sb ends with
		// one.
		if (!TextUtils.isEmpty(sb)) {
			int index = sb.length() - 1;
			if (index >= 0) {
				sb.deleteCharAt(index);
			}
		}
		tester.setGoodsIds(sb.toString());
		Intent it = new Intent();
		it.putExtra(EXTRA_TESTER, tester);
		setResult(RESULT_OK, it);
		// Leaves through onBackPressed after setResult, so the caller receives the result set just
		// above.
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_TESTER:
			if (resultCode == RESULT_OK) {
				// The returned tester replaces the current one and updates the header; its own
				// goods are not added as rows here.
				tester = (Tester) data
						.getSerializableExtra(EXTRA_TESTER);
				addTesterView(tester);
			}
			break;
		case REQUEST_GOODS:
		case 1281: // the code Navigator.toBookableProductionActivity starts the goods list with
			if (resultCode == RESULT_OK) {
				ArrayList<Goods> goodsList = (ArrayList<Goods>) data
						.getSerializableExtra(EXTRA_GOODS);
				// The returned list replaces all rows: both parallel lists and the container are
				// cleared before the rebuild, so earlier check states are lost and each new row
				// starts selected.
				goodsItems.clear();
				goodsViews.clear();
				goodsContainer.removeAllViews();
				for (Goods goods : goodsList) {
					addGoodsView(goods);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addTester:
			Navigator.toFavoriteContactsActivityForResult(getActivity(),
					tester, REQUEST_TESTER);
			break;
		case R.id.v_addGoods:
			// The currently selected goods, or null when none are selected, are handed to the
			// goods picker.
			ArrayList<Goods> goodsList = getSelectedGoods();
			Navigator.toBookableProductionActivity(getActivity(), goodsList);
			break;
		}
	}

	/**
	 * Row model holding the goods shown and whether its check is on.
	 */
	class GoodsItem {
		boolean selected;
		Goods goods;
	}

}
