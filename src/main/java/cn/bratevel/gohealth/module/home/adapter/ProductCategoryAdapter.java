/*
 * setBeans flattens the categories into one row list and a parallel product list, fills the shared
 * tab names and hands the product list to the delegate. getView then chooses the row kind for each
 * position. Title rows are built in code. Product rows come from productAdapter.getView at the
 * same position, which is why the two lists must stay aligned.
 */
package cn.bratevel.gohealth.module.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.module.product.adapter.ProductCatetoryAdapter;
import cn.bratevel.gohealth.module.product.fragment.ProductFragment;
import cn.bratevel.gohealth.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's category list: each category is a title row ("更多" jumps to that category on
 * the products tab) followed by one row per product (tap opens its detail). Product rows are
 * drawn by the products tab's ProductCatetoryAdapter.
 */
public class ProductCategoryAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_PRODUCT = 1;

    private Context context;
    /**
     * Owned by the caller. setBeans clears and refills it in place.
     */
    private ArrayList<String> tabNames;
    /** One entry a row: the category of a title row, the product of a product row. */
    private List<Object> rows = new ArrayList<>();
    /** Row-aligned products for the delegate adapter; null at title rows. */
    private List<Production> rowProducts = new ArrayList<>();
    private ProductCatetoryAdapter productAdapter;

    public ProductCategoryAdapter(Context context, ArrayList<ProductCategory> categorys, ArrayList<String> tabNames,
            int screenWidth) {
        this.context = context;
        this.tabNames = tabNames;
        productAdapter = new ProductCatetoryAdapter(context);
        setBeans(categorys, null);
    }

    /**
     * Rebuilds the rows; the category names also go into the shared tab names list. The tabs
     * mirror the categories and need nothing here.
     */
    public void setBeans(List<ProductCategory> categorys, ArrayList<TabItem> tabItems) {
        // Example: category A with p1 and p2, then category B with p3, give rows [A, p1, p2, B,
        // p3], rowProducts [null, p1, p2, null, p3] and tab names [A, B].
        rows.clear();
        rowProducts.clear();
        if (categorys == null) {
            // A null list empties the rows but leaves the tab names and the delegate's data
            // unchanged.
            return;
        }
        tabNames.clear();
        for (ProductCategory category : categorys) {
            tabNames.add(category.getName());
            rows.add(category);
            rowProducts.add(null);
            if (category.getProductions() != null) {
                for (Production production : category.getProductions()) {
                    rows.add(production);
                    rowProducts.add(production);
                }
            }
        }
        productAdapter.setData(rowProducts);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycling apart, so a title row's convertView is always an earlier
        // title row and the LinearLayout cast below holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof ProductCategory ? TYPE_TITLE : TYPE_PRODUCT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_PRODUCT) {
            final Production production = (Production) rows.get(position);
            // The delegate draws the row at the same position from rowProducts, so both lists must
            // match index for index.
            View view = productAdapter.getView(position, convertView, parent);
            // The listener is replaced on every bind, so a recycled row opens the product it now
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.toProductDetailActivity(context, production.getId(), production.getName());
                }
            });
            return view;
        }
        final ProductCategory category = (ProductCategory) rows.get(position);
        LinearLayout titleRow = (LinearLayout) convertView;
        // A new title row gets a weighted title at child 0 that fills the space and "更多" at child
        // 1. The getChildAt calls below rely on that order.
        if (titleRow == null) {
            int padding = DensityUtils.dip2px(context, 12);
            titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextSize(16);
            titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView more = new TextView(context);
            more.setText("更多");
            titleRow.addView(more);
        }
        ((TextView) titleRow.getChildAt(0)).setText(category.getName());
        // Rebound on every bind, so the jump goes to the category now shown.
        titleRow.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.sendJumpToCategoryBroadcast(context, category.getId());
            }
        });
        return titleRow;
    }
}
