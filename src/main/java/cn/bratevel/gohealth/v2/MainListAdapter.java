/*
 * Adapter for the main list of product packages. setBeans puts a title row before every package,
 * and getView picks one of five layouts by row type, caches the child views in a holder and binds
 * each production into cells sized from the screen width. Title rows read state held static on
 * MainFragment: section names that setBeans writes into urls, and banner images cycled by modulo.
 * Taps go to TitleMoreClickListener on title rows and to one ProductClickListener per product
 * cell.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.wheelview.GOParallaxNetworkImageView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseAdapter {

    final String logTag = "MainListViewAdapter";
    /**
     * Row type for the title rows made by setBeans, also checked by the scroll listener.
     * getViewTypeCount is derived from it, so package templates must stay in 0 to 3.
     */
    static final int TYPE_TITLE = 4;
    /**
     * After setBeans, holds 2n entries for n packages, alternating title and package. The
     * listeners read it directly.
     */
    ArrayList<ProductionPackage> beans;
    Context context;
    /**
     * Pixel width used for cell heights. Full cells are 0.5625 of it, so 1080 gives (int) 607.5 =
     * 607.
     */
    int screenWidth;
    final float imageRatio = 0.5625f;

    /**
     * Stores the list as given without title rows; only setBeans builds the alternating layout.
     * getCount calls size on it, so it must not be null.
     */
    public MainListAdapter(final ArrayList<ProductionPackage> list, final Context context, final int screenWidth) {
        this.beans = list;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    public ArrayList<ProductionPackage> getBeans() {
        return beans;
    }

    /**
     * A null list keeps the old beans but still replaces tabs. Otherwise it rewrites the static
     * names in package order and changes each package's type in the caller's objects. For example,
     * packages A and B give beans [title, A, title, B] and urls [A name, B name].
     */
    public void setBeans(ArrayList<ProductionPackage> list, ArrayList<TabItem> tabItems) {
        this.tabs = tabItems;
        ArrayList<ProductionPackage> tempList = new ArrayList<ProductionPackage>();
        if (list != null) {
            // Cleared and refilled so that name k matches the title row at position 2k.
            MainFragment.urls.clear();
            for (int i = 0; i < list.size(); i++) {
                MainFragment.urls.add(list.get(i).getName());
            }
            for (int i = 0; i < list.size(); i++) {
                ProductionPackage pp = new ProductionPackage();
                pp.type = TYPE_TITLE;
                tempList.add(pp);
                // Copies the template into type so that getItemViewType picks this package's
                // layout.
                list.get(i).type = list.get(i).getTemplate();
                tempList.add(list.get(i));
            }
            beans = tempList;
        }
    }

    @Override
    public int getCount() {
        // Includes title rows, so n packages give 2n rows.
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * These match the template values 0 to 3 tested in getView.
     */
    private final int VIEW_TYPE_0 = 0;
    private final int VIEW_TYPE_1 = 1;
    private final int VIEW_TYPE_2 = 2;
    private final int VIEW_TYPE_3 = 3;


    @Override
    public int getViewTypeCount() {
        // Five types, 0 to 4. BaseAdapter needs every getItemViewType result to be below this
        // count for view recycling.
        return TYPE_TITLE + 1;
    }


    public int getItemViewType(int position) {
        return beans.get(position).type;
    }

    /**
     * The same list object that was passed to setBeans. It is handed to the product list when a
     * title's more is tapped.
     */
    ArrayList<TabItem> tabs;

    /**
     * Product layouts fill only itemViews, while title rows use the other three fields.
     */
    static class ItemViewHolder {
        public View moreView;
        public ArrayList<View> itemViews;
        public TextView titleView;
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewForTest(position, convertView, parent);
    }

    public View getViewForTest(int position, View convertView, ViewGroup parent) {
        // Start time for the debug log of how long this row took to bind.
        long time = System.currentTimeMillis();

        ItemViewHolder vh;
        int type = getItemViewType(position);
        View rowView = convertView;
        // Inflates only when nothing is recycled. A recycled view comes from a row of the same
        // type, so its tagged holder fits this layout.
        if (rowView == null) {
            vh = new ItemViewHolder();
            vh.itemViews = new ArrayList<View>();
            switch (type) {
                case VIEW_TYPE_0:
                    rowView = LayoutInflater.from(context).inflate(R.layout.v2_sub_list_item_type0, null);

                    vh.itemViews.add(rowView.findViewById(R.id.index0));
                    vh.itemViews.add(rowView.findViewById(R.id.index1));
                    vh.itemViews.add(rowView.findViewById(R.id.index2));

                    //将三行布局的局部变量出来;
                    break;
                case VIEW_TYPE_1:
                    rowView = LayoutInflater.from(context).inflate(R.layout.v2_sub_list_item_type1, null);
                    vh.itemViews.add(rowView.findViewById(R.id.index0));
                    vh.itemViews.add(rowView.findViewById(R.id.index1));
                    break;
                case VIEW_TYPE_2:
                    rowView = LayoutInflater.from(context).inflate(R.layout.v2_sub_list_item_type2, null);
                    vh.itemViews.add(rowView.findViewById(R.id.index0));
                    vh.itemViews.add(rowView.findViewById(R.id.index1));
                    break;
                case VIEW_TYPE_3:
                    rowView = LayoutInflater.from(context).inflate(R.layout.v2_sub_list_item_type3, null);
                    vh.itemViews.add(rowView.findViewById(R.id.index0));
                    vh.itemViews.add(rowView.findViewById(R.id.index1));
                    break;
                case TYPE_TITLE:
                    rowView = LayoutInflater.from(context).inflate(R.layout.v2_main_list_item_title, null);
                    vh.moreView = rowView.findViewById(R.id.more);
                    vh.titleView = (TextView) rowView.findViewById(com.zalnetor.views.R.id.title);
                    vh.imageView = (ImageView) rowView.findViewById(R.id.imgBg);
                    break;
                // An unknown type inflates the three-cell layout, but the binding switch below has
                // no default case, so the row is left unbound.
                default:
                    rowView = LayoutInflater.from(context).inflate(R.layout.v2_sub_list_item_type0, null);
                    vh.itemViews.add(rowView.findViewById(R.id.index0));
                    vh.itemViews.add(rowView.findViewById(R.id.index1));
                    vh.itemViews.add(rowView.findViewById(R.id.index2));
                    break;
            }
            rowView.setTag(vh);
        } else {
            vh = (ItemViewHolder) rowView.getTag();
        }
        ProductionPackage pp = beans != null ? beans.get(position) : null;
        // Number of productions, or 0 when the package or its list is null. With size 0, every
        // visibility switch below leaves the recycled visibilities as they were.
        int size = pp == null || pp.getProductions() == null ? 0 : pp.getProductions().size();
        switch (type) {
            case VIEW_TYPE_0:
                if (vh != null && vh.itemViews != null) {
                    //产品的个数
                    switch (size) {
                        case 3:
                            vh.itemViews.get(0).setVisibility(View.VISIBLE);
                            vh.itemViews.get(1).setVisibility(View.VISIBLE);
                            vh.itemViews.get(2).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            vh.itemViews.get(0).setVisibility(View.VISIBLE);
                            vh.itemViews.get(1).setVisibility(View.VISIBLE);
                            vh.itemViews.get(2).setVisibility(View.GONE);
                            break;
                        case 1:
                            vh.itemViews.get(0).setVisibility(View.VISIBLE);
                            vh.itemViews.get(1).setVisibility(View.GONE);
                            vh.itemViews.get(2).setVisibility(View.GONE);
                            break;
                    }
                    if (pp != null && pp.getProductions() != null) {
                        for (int i = 0; i < size; i++) {
                            View layout = vh.itemViews.get(i).findViewById(R.id.mainRelativelayout);
                            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layout.getLayoutParams());
                            // Full-width cell height, e.g. 1080 gives 607.
                            params.height = (int) (screenWidth * 0.5625f);
                            bindProduction(vh.itemViews.get(i), pp.getProductions().get(i));
                        }
                    }
                }
                break;
            case VIEW_TYPE_1:
                //产品的个数
                switch (size) {
                    case 3:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.GONE);
                        break;
                }
                if (pp != null && pp.getProductions() != null && size > 0) {
                    View layout = vh.itemViews.get(0).findViewById(R.id.mainRelativelayout);
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layout.getLayoutParams());
                    params.height = (int) (screenWidth * 0.5625f);

                    bindProduction(vh.itemViews.get(0), pp.getProductions().get(0));
                    if (size > 1) {
                        // Products from index 1 fill the row, and any cell past the list becomes
                        // INVISIBLE.
                        bindProductionRow((LinearLayout) vh.itemViews.get(1), pp.getProductions().subList(1, size));
                    }
                }
                break;
            case VIEW_TYPE_2:
                // Type 2 puts a two-cell row first and then a full cell for the third product. For
                // example, size 3 binds [0,1] into the row and 2 into the full cell.
                switch (size) {
                    case 3:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.GONE);
                        break;
                    case 1:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.GONE);
                        break;
                }
                if (pp != null && pp.getProductions() != null) {
                    if (size > 0) {
                        // With size 1 this passes one item, so that row's right cell is hidden.
                        bindProductionRow((LinearLayout) vh.itemViews.get(0), pp.getProductions().subList(0, size >= 2 ? 2 : 1));
                    }

                    if (size > 2) {
                        View layout = vh.itemViews.get(1).findViewById(R.id.mainRelativelayout);
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layout.getLayoutParams());
                        params.height = (int) (screenWidth * 0.5625f);
                        bindProduction(vh.itemViews.get(1), pp.getProductions().get(2));
                    }
                }
                break;
            case VIEW_TYPE_3:
                //产品的个数
                switch (size) {
                    case 4:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(0).findViewById(R.id.blank).setVisibility(View.GONE);
                        vh.itemViews.get(1).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(0).findViewById(R.id.blank).setVisibility(View.GONE);
                        vh.itemViews.get(1).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(0).findViewById(R.id.blank).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.GONE);
                        break;
                    case 1:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(0).findViewById(R.id.blank).setVisibility(View.VISIBLE);
                        vh.itemViews.get(1).setVisibility(View.GONE);
                        break;
                    default:
                        vh.itemViews.get(0).setVisibility(View.VISIBLE);
                        vh.itemViews.get(0).findViewById(R.id.blank).setVisibility(View.GONE);
                        vh.itemViews.get(1).setVisibility(View.VISIBLE);
                        break;
                }

                if (pp != null && pp.getProductions() != null) {
                    if (size > 0) {
                        bindProductionRow((LinearLayout) vh.itemViews.get(0), pp.getProductions().subList(0, size >= 2 ? 2 : 1));
                    }

                    if (size > 2) {
                        bindProductionRow((LinearLayout) vh.itemViews.get(1), pp.getProductions().subList(2, size > 3 ? 4 : 3));
                    }
                }
                break;
            case TYPE_TITLE: {
                // The title at position 2k belongs to section k. With 3 banner images, section 4
                // uses image 1.
                int index = position / 2;
                vh.imageView.setImageDrawable(MainFragment.bannerBitmaps.get(index % MainFragment.bannerBitmaps.size()));
                vh.titleView.setText(MainFragment.urls.get(index));
                // A new listener on each bind keeps a recycled title row tied to its current
                // position.
                vh.moreView.setOnClickListener(new TitleMoreClickListener(this, position));
            }
            break;
        }
        GoLog.logDebug(logTag, "position = " + position + ",time = " + (System.currentTimeMillis() - time));

        return rowView;
    }

    /**
     * Always handles both the left and right cells. Cells past the item count are made INVISIBLE,
     * so they still take their space. A null or empty list returns first and leaves the row as it
     * was.
     */
    private void bindProductionRow(LinearLayout layout, List<Production> items) {
        if (layout == null || items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            View item = layout.findViewById(i == 0 ? R.id.left : R.id.right);
            View layout1 = item.findViewById(R.id.MainRelativeLayout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout1.getLayoutParams();
            // Row cells are 10dp shorter than full cells. For example, width 1080 at density 3
            // gives 607 - 30 = 577 pixels.
            params.height = (int) (screenWidth * 0.5625f) - DensityUtils.dip2px(context, 10.0F);
            if (items.size() > i) {
                item.setVisibility(View.VISIBLE);
                bindProduction(item, items.get(i));
            } else {
                item.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Fills the name, price with a currency sign, purchased and testee counts, and the image from
     * the first picture. The send icon shows only when the layout has one and the service type is
     * 2. A null view or product binds nothing.
     */
    private void bindProduction(View view, Production pro) {
        if (view == null || pro == null) {
            return;
        }
        TextView titleTV = view.findViewById(com.zalnetor.views.R.id.title);
        TextView priceTV = view.findViewById(R.id.price);
        View sendTV = view.findViewById(R.id.SendIcon);
        if (sendTV != null) {
            if (pro.getServiceType() == 2) {
                sendTV.setVisibility(View.VISIBLE);
            } else {
                sendTV.setVisibility(View.GONE);
            }
        }
        TextView purchasedTV = view.findViewById(R.id.PurchasedNumber);
        TextView testeeTV = view.findViewById(R.id.testeeNumber);
        GOParallaxNetworkImageView bi = view.findViewById(com.zalnetor.views.R.id.image);
        titleTV.setText(pro.getName());
        priceTV.setText("￥" + pro.getDiscountPrice());
        purchasedTV.setText("" + pro.getPurchasedNum());
        testeeTV.setText("" + pro.getTesteeNum());
        /**
         *  暂时只有1个
         */
        ArrayList<Picture> list = pro.getPictures();
        // The default drawable is used both while the image loads and on error.
        bi.setDefaultBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
        bi.setErrorBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
        if (list != null && !list.isEmpty()) {
            bi.setImageUrl(list.get(0).getUrl(), RequestManager.getImageLoader(context));
        } else {
            // With no pictures, a fixed constant url is requested in place of a picture url.
            bi.setImageUrl("http://error", RequestManager.getImageLoader(context));
        }
        // Replaces any listener left from an earlier bind of this recycled cell.
        view.setOnClickListener(new ProductClickListener(this, pro));
    }

}
