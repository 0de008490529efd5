/*
 * Click handler that prepares the settle activity and the shared test-item cart for editing one
 * receipt item, then navigates to the custom packages screen with that item's codes.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.network.model.TestItem;

import java.util.ArrayList;

class CustomPackageClickListener implements View.OnClickListener {

	ProductionSettleActivity activity;
	private final ReceiptItem item;
	
	CustomPackageClickListener(final ProductionSettleActivity activity, ReceiptItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Records mode 1 and the receipt item being edited on the activity before navigating.
		activity.mode = 1;
		activity.currentReceiptItem = item;
		// Codes of the production's own items, in list order; three items give a three-element
		// array. Stays null when there is no production or it has no items.
		String[] originItemCodes = null;
		//如果有生产线
		if (item.getProduction() != null) {
			ArrayList<TestItem> originItems = item.getProduction().getItems();
			if (originItems != null && originItems.size() > 0) {
				originItemCodes = new String[originItems.size()];
				for (int i = 0;i < originItems.size();i++) {
					originItemCodes[i] = originItems.get(i).getCode();
				}
			}
		}
		
		String[] itemCodes = null;
		if (item.getItemCodes() != null) {
			String codesText = item.getItemCodes();
			if (codesText != null) {
				// Comma-separated codes are split, so "A,B" becomes {"A","B"}; the result is null
				// when the item has no code text.
				itemCodes = codesText.split(",");
			}
		}
		// The cart is a shared singleton, so it is cleared first and then holds only this receipt
		// item's tests.
		TestItemCart.getInstance().getTestItems().clear();
		if (item.getItems() != null) {
			TestItemCart.getInstance().getTestItems().addAll(item.getItems());
		}
		Navigator.toCustomPackagesActivity(activity.getActivity(), 1, 
				item.getServiceType(), originItemCodes, itemCodes, item.getProductionId()!=null?item.getProductionId():null);
	}

	
}
