/*
 * Shows a centred dialog describing a test item: its title, the names of its sub-items, the people
 * it suits, its purpose, a fasting marker and a sample-type label with an icon. The first call to
 * showInfoDialog builds the dialog and caches its views, and each call resets those views and then
 * fills them from the given item. A tap on the content or outside the dialog closes it.
 */
package cn.bratevel.gohealth.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 自定义检测单中试纸介绍管理类
 * */
public class TestItemDialogManager {

	private Context context;
	private Dialog dialog;
	/**
	 * Created together with the dialog and reused on every later call.
	 */
	private TestItemViews testItemViews;

	public TestItemDialogManager(Context context) {
		this.context = context;
	}

	class TestItemViews {
		TextView titleView;
		TextView testItemsView;
		TextView peopleView;
		TextView purposeView;
		View fastingView;
		TextView typeView;
		
	}

	/**
	 * 检测项目介绍dialog
	 * */
	public void showInfoDialog(TestItem testItem) {
		// A null item returns before the dialog is built or shown.
		if (testItem == null)
			return;

		if (dialog == null) {
			testItemViews = new TestItemViews();

			dialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(
					R.layout.custom_test_item_info, null);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			// Unlike the back key alone, a touch outside the dialog also closes it here.
			dialog.setCanceledOnTouchOutside(true);
			
			// The whole content view acts as a close button, so a tap anywhere inside dismisses
			// the dialog.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			testItemViews.titleView = (TextView) dialog.findViewById(R.id.tv_title);
			testItemViews.testItemsView = (TextView) dialog.findViewById(R.id.tv_testItems);
			testItemViews.peopleView = (TextView) dialog.findViewById(R.id.tv_people);
			testItemViews.purposeView = (TextView) dialog.findViewById(R.id.tv_purpose);
			testItemViews.fastingView = dialog.findViewById(R.id.v_fasting);
			testItemViews.typeView = (TextView) dialog.findViewById(R.id.tv_type);

			// 设置弹出框的宽度
			WindowManager m = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display d = m.getDefaultDisplay();
			Point size = new Point();
			d.getSize(size);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (size.x * 0.9f);
			dialog.onWindowAttributesChanged(lp);
		}

		// Clears the previous item's values first, because the dialog and its views are reused
		// between calls.
		testItemViews.titleView.setText("");
		testItemViews.testItemsView.setText("");
		testItemViews.peopleView.setText("");
		testItemViews.purposeView.setText("");
		testItemViews.fastingView.setVisibility(View.GONE);

		// Uses the full name when it is non-empty and the short name otherwise. The result also
		// fills the items line when there are no sub-items.
		String title = "";
		if (!TextUtils.isEmpty(testItem.getFullName()))
			title = testItem.getFullName();
		else
			title = testItem.getName();
		testItemViews.titleView.setText(title);
		
		ArrayList<TestItem> items = testItem.getItems();
		if (items != null && !items.isEmpty()) {
			StringBuilder itemsNameBuilder = new StringBuilder();
			// Each sub-item adds its display name followed by 、, so the sub-items A and B build
			// "A、B、" before the trim.
			for (TestItem tempItem : items) {
				if (!TextUtils.isEmpty(tempItem.getFullName()))
					itemsNameBuilder.append(tempItem.getFullName());
				else
					itemsNameBuilder.append(tempItem.getName());
				itemsNameBuilder.append("、");
			}
			// Removes the final 、 to give "A、B". The builder is never empty here, because the list
			// had at least one element.
			if (itemsNameBuilder.length() > 0)
				itemsNameBuilder.deleteCharAt(itemsNameBuilder.length() - 1);
			testItemViews.testItemsView.setText(itemsNameBuilder);
		} else {
			testItemViews.testItemsView.setText(title);
		}
		
		String forPeople = "";
		if (!TextUtils.isEmpty(testItem.getForPeople()))
			forPeople = testItem.getForPeople();
		else
			forPeople = context.getString(R.string.custom_product_non_tips);
		testItemViews.peopleView.setText(forPeople);
		
		String purpose = "";
		if (!TextUtils.isEmpty(testItem.getAim()))
			purpose = testItem.getAim();
		else
			purpose = context.getString(R.string.custom_product_non_tips);
		testItemViews.purposeView.setText(purpose);
		
		// The marker is visible only for fasting items.
		testItemViews.fastingView.setVisibility(testItem.isFasting() ? View.VISIBLE : View.GONE);
		
		// Visibility is restored first, because the default branch may have hidden this view on an
		// earlier call.
		testItemViews.typeView.setVisibility(View.VISIBLE);
		// Type 0 shows the blood icon and label, 1 the urine ones, and 2 the swab icon with the
		// custom_paper label. Any other value hides the view.
		switch (testItem.getType()) {
		case 0:
			Drawable drawable = context.getResources().getDrawable(R.drawable.item_popover_blood);
			// setCompoundDrawables draws a drawable only within bounds already set on it, so its
			// intrinsic minimum size is applied here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			testItemViews.typeView.setCompoundDrawables(drawable, null, null, null);
			testItemViews.typeView.setText(R.string.custom_blood);
			
			break;

		case 1:
			drawable = context.getResources().getDrawable(R.drawable.item_popover_urine);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			testItemViews.typeView.setCompoundDrawables(drawable, null, null, null);
			testItemViews.typeView.setText(R.string.custom_urine);
			
			break;
			
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.item_popover_swab);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			testItemViews.typeView.setCompoundDrawables(drawable, null, null, null);
			testItemViews.typeView.setText(R.string.custom_paper);
			
			break;

		default:
			testItemViews.typeView.setVisibility(View.GONE);
			break;
		}
		
		dialog.show();
	}
}
