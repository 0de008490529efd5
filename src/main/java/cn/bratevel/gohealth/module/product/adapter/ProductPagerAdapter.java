/*
 * Pages a ViewPager through a list of ProductCategoryManager objects, showing each one's
 * SubCategoryView as a page. instantiateItem adds that view to the container and returns the view
 * itself as the page key. That is why isViewFromObject compares by identity and destroyItem can
 * cast the key back to a View to remove it.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.bratevel.gohealth.module.product.manager.ProductCategoryManager;
import cn.bratevel.gohealth.views.SubCategoryView;

import java.util.List;

public class ProductPagerAdapter extends PagerAdapter {

	private List<ProductCategoryManager> categoryManagers;

	public ProductPagerAdapter(List<ProductCategoryManager> categoryManagers) {
		super();
		this.categoryManagers = categoryManagers;
	}

	public void setData(List<ProductCategoryManager> categoryManagers) {

		this.categoryManagers = categoryManagers;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container
				.removeView((View) object);
	}

	@Override
	public int getCount() {

		// The list must be non-null. setData does not notify, so the caller must call
		// notifyDataSetChanged after swapping the list.
		return categoryManagers.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ProductCategoryManager productCategoryManager = categoryManagers
				.get(position);
		SubCategoryView subCategoryView = productCategoryManager
				.getSubCategoryView();

		container.addView(subCategoryView);
		return subCategoryView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
