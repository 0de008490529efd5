/*
 * Drives one SubCategoryView for a top-level category: its ad carousel, a left list of
 * sub-categories and a right list of products for the selected one. Binding happens in
 * setProductCategory and only when a view is already set, so setSubCategoryView must come first.
 * Each sub-category id gets one SubCategoryProductPresenter held in presenterCache. The first
 * visit creates it and refreshes it; later clicks reattach its adapter to the shared right list
 * and show the data it already holds. selectedPosition tracks the chosen sub-category, starting at
 * 0.
 */
package cn.bratevel.gohealth.module.product.manager;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.product.adapter.ProductCategoryNameAdapter;
import cn.bratevel.gohealth.module.product.presenter.SubCategoryProductPresenter;
import cn.bratevel.gohealth.views.CarouselViewPager;
import cn.bratevel.gohealth.views.SubCategoryView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCategoryManager{
	private List<ProductCategory> subCategories;
	private ProductCategory productCategory;
	private SubCategoryView subCategoryView;

	/**
	 * Keyed by sub-category id; entries are never removed for the life of this manager.
	 */
	private Map<String, SubCategoryProductPresenter> presenterCache = new HashMap<>(0);
	private Context context;
	/**
	 * Index into the sub-category list, not into the list view, whose positions are shifted by one
	 * for the header.
	 */
	private int selectedPosition = 0;

	/**
	 * If no view is set yet, bindCategory returns early, so the category has to be set again after
	 * setSubCategoryView.
	 */
	public ProductCategoryManager(Context context, ProductCategory category) {
		this.context = context;
		this.setProductCategory(category);
	}

	public ProductCategoryManager(Context context) {
		this.context = context;
	}

	/**
	 * Takes effect only at the next binding; selection flags and lists are not touched here.
	 */
	public void setCurrentPosition(int position) {
		this.selectedPosition = position;
	}

	public void setProductCategory(ProductCategory category) {
		this.productCategory = category;
		if (productCategory != null) {
			this.subCategories = productCategory.getSubCategories();
			bindCategory(productCategory, subCategoryView);
		}
	}

	private void bindCategory(ProductCategory productCategory, SubCategoryView subCategoryView) {
		if (productCategory == null || subCategoryView == null) return;

		CarouselViewPager carouselViewPager = subCategoryView.getCarouselViewPager();
		List<AdItem> ads = productCategory.getAds();

		carouselViewPager.setData(ads);

		//多于一个广告时显示指示点
		if(ads != null && ads.size() > 1){
			carouselViewPager.showIndicatePoint(true);
		}else {
			carouselViewPager.showIndicatePoint(false);
        }

        final List<ProductCategory> categories = productCategory.getSubCategories();
        // Without sub-categories the left and right lists are left untouched.
        if (productCategory.getSubCategories() != null) {
            bindLeftList(subCategoryView, categories);

            // An out-of-range selectedPosition selects nothing and loads no products; for example,
            // 0 with an empty list.
            if (categories.size() > selectedPosition) {
                //切换右边的列表
                ProductCategory category = categories.get(selectedPosition);
                category.setSelected(true);
                loadRightList(subCategoryView, category.getId());
            }
        }
	}

	private void bindLeftList(final SubCategoryView subCategoryView, final List<ProductCategory> categories) {
		if (subCategoryView == null || categories == null) return;

		// setData runs only when the adapter is first created. A later bind keeps that data, while
		// the click listener below uses the list passed in now.
		if(subCategoryView.getLeftAdapter() == null) {
			ProductCategoryNameAdapter adapter = new ProductCategoryNameAdapter(context);
			subCategoryView.setLeftAdapter(adapter);
			adapter.setData(categories);
		}

		subCategoryView.getLeftListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//支持头部
				int p = position - 1;
				// Position 0 is the header, so p is -1 and ignored. For example, position 3 maps
				// to sub-category 2. A click on the current sub-category is also ignored.
				if (p < 0 || selectedPosition == p) return;
				final ProductCategory category = categories.get(p);
				String categoryId = category.getId();

				SubCategoryProductPresenter presenter = presenterCache.get(categoryId);
				if (presenter == null) {
					presenter = new SubCategoryProductPresenter(context, categoryId, subCategoryView.getRightListView());
					//放入缓存
					presenterCache.put(categoryId, presenter);
					//刷新列表，实现请求网络，刷新原来的
					presenter.refresh();
				} else {
					// The right list is shared by all sub-categories, so a cached presenter's
					// adapter has to be put back on it.
					subCategoryView.getRightListView().setAdapter(presenter.getAdapter());
					//刷新列表，仅仅展示本地数据
					presenter.notifyChange();
				}
				// The new item is marked and the old one unmarked through the previous
				// selectedPosition, which is why selectedPosition changes only afterwards.
				category.setSelected(true);
				categories.get(selectedPosition).setSelected(false);

				selectedPosition = p;

				subCategoryView.getLeftAdapter().notifyDataSetChanged();

			}
		});

	}

	/**
	 * Creates and refreshes a presenter only for an id not yet cached; a cached presenter is left
	 * as it is.
	 */
	private void loadRightList(final SubCategoryView subCategoryView, String categoryId) {
		SubCategoryProductPresenter presenter = presenterCache.get(categoryId);
		if (presenter == null) {
			presenter = new SubCategoryProductPresenter(context, categoryId, subCategoryView.getRightListView());
			//放入缓存
			presenterCache.put(categoryId, presenter);
			//刷新列表，实现请求网络，刷新原来的
			presenter.refresh();
		}

	}


	public ProductCategory getProductCategory() {
		return productCategory;
	}

	public List<ProductCategory> getSubProductCategorys() {
		return subCategories;
	}

	public void setSubCategoryView(SubCategoryView subCategoryView) {
		this.subCategoryView = subCategoryView;
	}

	public SubCategoryView getSubCategoryView() {
		return subCategoryView;
	}
}
