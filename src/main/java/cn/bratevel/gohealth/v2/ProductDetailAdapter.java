/*
 * List adapter that shows one detail row per DetailItem. viewType picks a product layout filled
 * from a Production or a goods layout filled from a Goods. Both layouts host the adapter's single
 * SimpleWebView; bindWebView loads the item's HTML into it and requests each image in imageUrls
 * through Volley. Each loaded bitmap becomes a JavaScript call, built off the UI thread by a
 * JsImageTask and run in the web view when it completes, and every task is kept in imageTasks.
 * onDestroy must run when the screen goes away: it cancels those tasks, then detaches, destroys
 * and clears the web view.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.BitmapCache;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.data.ProductItemsObj;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.module.network.model.Station;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.data.TestItemGroup;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.loadImage.ImageUtils;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;
import com.zalnetor.views.SimpleWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailAdapter extends BaseAdapter {


    /**
     * 待加载数据
     */
    ArrayList<DetailItem> items = new ArrayList<DetailItem>();
    /**
     * Holds every JsImageTask started by ImageResponseListener, so cancelImageTasks can cancel the
     * ones still pending.
     */
    ArrayList<JsImageTask> imageTasks = new ArrayList<JsImageTask>();

    /**
     * Used for inflation, string resources, GeoManager lookups and the dialogs and navigation
     * started by the click listeners. The web view takes its application context instead.
     */
    Context context;

    ImageUtils imageUtils;
    /**
     * One web view shared by both row layouts. It is created in the constructor and set to null by
     * onDestroy, after which JsImageTask drops its scripts.
     */
    private SimpleWebView webView;

    public ProductDetailAdapter(Context context, ArrayList<DetailItem> items) {
        super();
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.items = items;
        this.imageUtils = new ImageUtils(context);
        // The web view must exist before any row is inflated, because getView adds it into each
        // newly inflated layout.
        initWebView();
    }

    private void initWebView() {
        // Built on the application context, so the web view does not hold the Context passed to
        // the adapter. Its width fills the container and its height wraps the page.
        webView = new SimpleWebView(context.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; getView reads rows straight from items by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType comes from the DetailItem and selects both the layout and the holder class in
        // getView.
        return items.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist, product and goods, so every DetailItem.viewType must be TYPE_PRODUCT
        // (0) or TYPE_GOODS (1) for ListView recycling to work.
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // ListView only hands back a convertView that was inflated for the same view type, so the
        // getTag casts below match the holder class.
        int viewType = getItemViewType(i);
        GoodsViewHolder goodHolder = null;
        ProductViewHolder productHolder = null;

        // Read before the switch because both branches bind from it, and the product branch also
        // checks it while inflating.
        DetailItem item = items.get(i);

        switch (viewType) {
            case DetailItem.TYPE_GOODS:
                // 商品资源
                if (convertView == null) {
                    goodHolder = new GoodsViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.v2_header_goods_detail, null);
                    goodHolder.webLayout = (FrameLayout) convertView.findViewById(R.id.webview_layout);
                    // The shared web view is placed in this row's container at inflation; the
                    // product branch adds the same instance.
                    goodHolder.webLayout.addView(webView);
                    goodHolder.testerText = (TextView) convertView.findViewById(R.id.good_tester_text);
                    goodHolder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
                    goodHolder.image = (ImageView) convertView.findViewById(com.zalnetor.views.R.id.image);
                    goodHolder.idText = (TextView) convertView.findViewById(R.id.good_id_text);
                    goodHolder.stateText = (TextView) convertView.findViewById(R.id.good_state_text);
                    goodHolder.buyButton = (TextView) convertView.findViewById(R.id.text_btn);
                    goodHolder.tagLayout = convertView.findViewById(R.id.linear_tag);
                    goodHolder.cityText = (TextView) convertView.findViewById(R.id.available_city_text);
                    goodHolder.examinationLayout = convertView.findViewById(R.id.linear_examination);
                    goodHolder.examinationText = (TextView) convertView.findViewById(R.id.examination_text);
                    goodHolder.stationsLayout = (RelativeLayout) convertView.findViewById(R.id.linear_stations);
                    // stationsText is looked up inside the stations layout, not the whole row.
                    goodHolder.stationsText = (TextView) goodHolder.stationsLayout.findViewById(R.id.stations_text);
                    // The holder is stored as the tag, so a recycled row skips the findViewById
                    // calls.
                    convertView.setTag(goodHolder);
                } else {
                    goodHolder = (GoodsViewHolder) convertView.getTag();
                }

                // Runs on every getView call, so each rebind reloads the item's HTML and starts
                // new image requests before the other fields are filled.
                bindWebView(convertView, item);
                bindGoodsView(goodHolder, item);
                break;

            case DetailItem.TYPE_PRODUCT:
                // 产品资源
                if (convertView == null) {
                    productHolder = new ProductViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.v2_header_production_detail, null);
                    productHolder.webLayout = (FrameLayout) convertView.findViewById(R.id.webview_layout);
                    productHolder.webLayout.addView(webView);
                    productHolder.priceText = (TextView) convertView.findViewById(R.id.text_price);
                    productHolder.oldPriceText = (TextView) convertView.findViewById(R.id.text_old_price);
                    productHolder.testerText = (TextView) convertView.findViewById(R.id.tester_text);
                    productHolder.relativePriceLayout = convertView.findViewById(R.id.relative_price);
                    productHolder.limosisLayout = convertView.findViewById(R.id.layout_limosis);

                    // Decided once, at inflation, from the item being shown. For a fasting item
                    // the fasting label and icon are looked up; otherwise the fasting layout is
                    // hidden and those two holder fields stay null for the life of this row.
                    if (item.production != null && item.production.getIsFasting() == 1) {
                        productHolder.fastText = (TextView) convertView.findViewById(R.id.fast_text);
                        productHolder.limosisImage = (ImageView) convertView.findViewById(R.id.img_limosis);
                    } else
                        productHolder.limosisLayout.setVisibility(View.GONE);

                    productHolder.containServiceLayout = convertView.findViewById(R.id.IsContainServicePayLayout);
                    productHolder.infoLayout = convertView.findViewById(R.id.InfoLayout);
                    productHolder.phoneLayout = convertView.findViewById(R.id.phone_layout);
                    productHolder.buyNumberText = (TextView) convertView.findViewById(R.id.text_buy_number);
                    // phoneLayout and phoneLayoutLinear are found by the same id, so both fields
                    // point to one view. One is used to set visibility and the other to attach the
                    // click listener.
                    productHolder.phoneLayoutLinear = (LinearLayout) convertView.findViewById(R.id.phone_layout);
                    productHolder.phoneLayoutSecond = (LinearLayout) convertView.findViewById(R.id.phone_layout2);
                    productHolder.tagLayout = convertView.findViewById(R.id.linear_tag);
                    productHolder.cityText = (TextView) convertView.findViewById(R.id.available_city_text);
                    productHolder.examinationLayout = convertView.findViewById(R.id.linear_examination);
                    productHolder.examinationText = (TextView) convertView.findViewById(R.id.examination_text);
                    convertView.setTag(productHolder);

                } else {
                    productHolder = (ProductViewHolder) convertView.getTag();
                }

                bindWebView(convertView, item);
                bindProductView(productHolder, item);
                break;
        }
        return convertView;

    }

    /**
     * 绑定产品数据
     *
     * @param holder
     * @param item
     */
    protected void bindProductView(ProductViewHolder holder, final DetailItem item) {
        // item.production must be non-null. Visibility and listeners are set again on every call,
        // because the holder may be recycled from another product.
        Production productionSet = item.production;

        double productionDiscountPrice = item.production.getDiscountPrice();
        double productionMarketPrice = item.production.getMarketPrice();

        holder.priceText.setText(context.getString(R.string.healthcare_item_price, DateUtils.changeStrFromDouble(productionDiscountPrice)));

        // The old-price row shows only when the product is discounted. For example, discount 80
        // with market 100 shows both prices, while discount 100 with market 100 hides the old one.
        if (productionDiscountPrice >= productionMarketPrice)
            holder.relativePriceLayout.setVisibility(View.GONE);
        else {
            holder.relativePriceLayout.setVisibility(View.VISIBLE);
            holder.oldPriceText.setText(context.getString(R.string.healthcare_item_price, DateUtils.changeStrFromDouble(productionMarketPrice)));
        }

        holder.testerText.setText(context.getString(R.string.check_person_number, productionSet.getTesteeNum()));
        // Sets a fixed label only for fasting products. fastText is looked up only when the row
        // was inflated for a fasting item.
        if (productionSet.getIsFasting() == 1)
            holder.fastText.setText("\u9700\u7a7a\u8179");

        // Service type 0 shows the contained-service layout and hides the phone layout, and any
        // other type does the reverse. The info layout is shown in both cases.
        if (item.production.getServiceType() == 0) {
            holder.containServiceLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.phoneLayout.setVisibility(View.GONE);

        } else {
            holder.containServiceLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.phoneLayout.setVisibility(View.VISIBLE);

        }
        holder.buyNumberText.setText("已售 " + productionSet.getPurchasedNum());

        // New listeners are attached on each bind. The second phone layout only forwards its click
        // to the first, so both open the call dialog.
        holder.phoneLayoutLinear.setOnClickListener(new CallPhoneClickListener(this));
        holder.phoneLayoutSecond.setOnClickListener(new PhoneLayoutClickListener(this, holder));

        // The city tag shows only for service type 0. Its text lists up to four city names joined
        // with 、 and ends with 等 when more cities exist.
        if (productionSet.getServiceType() == 0) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            ArrayList<String> cityIds = productionSet.getAvailableCities();
            String cityNames = "";
            // With no configured cities, names come from GeoManager's open-service cities. For
            // example, six cities give A、B、C、D等, and three give A、B、C with no suffix.
            if (cityIds == null || cityIds.size() == 0) {
                List<Geo> geoList = GeoManager.getOpenServiceCityGeo(context);
                if (geoList != null && geoList.size() > 0) {
                    int show = geoList.size() > 4 ? 4 : geoList.size();
                    for (int i = 0; i < show; i++) {
                        cityNames += geoList.get(i).getName();
                        if (i < show - 1) {
                            cityNames += "、";
                        } else if (i == show - 1 && show < geoList.size()) {
                            cityNames += "等";
                        }
                    }
                }
            } else {
                // Configured ids must be decimal strings, or Integer.parseInt throws. Only the
                // first four ids are looked up, and ids with no Geo are skipped, so fewer than
                // four names may show.
                int show = cityIds.size() > 4 ? 4 : cityIds.size();
                for (int i = 0; i < show; i++) {
                    Geo geo = GeoManager.getGeoById(context, Integer.parseInt(cityIds.get(i)));
                    if (geo == null) {
                        continue;
                    }
                    if (cityNames.length() > 0) {
                        cityNames += "、";
                    }
                    cityNames += geo.getName();
                }
                // The 等 suffix depends on the id count, not on the names shown. For example, ids 1
                // to 5 with id 2 unknown give A、C、D等.
                if (show < cityIds.size() && cityNames.length() > 0) {
                    cityNames += "等";
                }
            }

            holder.cityText.setText(cityNames);
            // The listener receives the raw id list, which is null or empty when fallback city
            // names were shown.
            holder.tagLayout.setOnClickListener(new CityClickListener(this, cityIds, productionSet));
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }

        // Item groups come first, then single items. The first four of the combined list are named
        // with the same 、 and 等 rules as the cities.
        List<Object> items_temp = new ArrayList<Object>();
        if (productionSet.getItemGroups() != null)
            items_temp.addAll(productionSet.getItemGroups());
        if (productionSet.getItems() != null)
            items_temp.addAll(productionSet.getItems());

        int count = items_temp.size();
        if (count > 4)
            count = 4;


        String examinationName = "";
        for (int i = 0; i < count; i++) {
            // Any element that is not a TestItem is cast to TestItemGroup, so the combined list
            // may hold only those two types.
            if (items_temp.get(i) instanceof TestItem)
                examinationName += ((TestItem) items_temp.get(i)).getName();
            else
                examinationName += ((TestItemGroup) items_temp.get(i)).getName();
            if (i < count - 1) {
                examinationName += "、";
            } else if (i == count - 1 && count < items_temp.size()) {
                examinationName += "等";
            }
        }

        holder.examinationText.setText(examinationName);
        holder.examinationLayout.setOnClickListener(new ProductItemsClickListener(this, productionSet));
    }


    /**
     * Copies each TestItem's name to title and its meaning to content, keeping order. A null list
     * returns an empty list.
     */
    public ArrayList<ProductItemsObj> getItemObjs(ArrayList<TestItem> items) {
        ArrayList<ProductItemsObj> itemObjs = new ArrayList<ProductItemsObj>();
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                TestItem item = items.get(i);

                ProductItemsObj obj = new ProductItemsObj();
                obj.setTitle(item.getName());
                obj.setContent(item.getMeaning());
                itemObjs.add(obj);
            }
        }
        return itemObjs;
    }

    /**
     * Same mapping as getItemObjs, applied to item groups; a null list also gives an empty list.
     */
    public ArrayList<ProductItemsObj> getItemGroupObjs(ArrayList<TestItemGroup> items) {
        ArrayList<ProductItemsObj> itemGroupObjs = new ArrayList<ProductItemsObj>();
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                TestItemGroup itemGroup = items.get(i);

                ProductItemsObj obj = new ProductItemsObj();
                obj.setTitle(itemGroup.getName());
                obj.setContent(itemGroup.getMeaning());
                itemGroupObjs.add(obj);
            }
        }
        return itemGroupObjs;
    }

    /**
     * 绑定商品数据
     *
     * @param holder
     * @param item
     */
    protected void bindGoodsView(GoodsViewHolder holder, DetailItem item) {
        // item.goods must be non-null. Every field and listener is set again on each call, because
        // the holder may come from another goods row.
        Goods goodsSet = item.goods;

        holder.testerText.setText(context.getString(R.string.check_person_number, goodsSet.getTesteeNum()));
        holder.phoneLayout.setOnClickListener(new CallPhoneClickListener2(this));

        // For service type 0, the item's bitmap is shown and made clickable only when one was
        // supplied; otherwise the row's previous image stays. Other service types show a fixed
        // drawable.
        if (goodsSet.getServiceType() == 0) {
            if (item.image != null) {
                holder.image.setImageBitmap(item.image);
                holder.image.setOnClickListener(new ViewQrClickListener(this, goodsSet));
            }
        } else {
            holder.image.setImageResource(R.drawable.detail_icon_express);
        }

        holder.idText.setText("单号：" + goodsSet.getId());
        String goodState = "";
        // Maps state codes 0 to 6 to status labels. Only state 1 shows the buy button, and its
        // text and label depend on service type 0 or 2; states 2 and 3 also depend on those two
        // types. Any other service type in states 1 to 3 leaves the label empty. A state outside 0
        // to 6 leaves the label empty and the button's visibility unchanged.
        switch (goodsSet.getState()) {
            case 0:
                goodState = "未支付";
                holder.buyButton.setVisibility(View.GONE);
                break;
            case 1:
                holder.buyButton.setVisibility(View.VISIBLE);
                if (goodsSet.getServiceType() == 0) {
                    holder.buyButton.setText("立即预约");
                    goodState = "已支付";
                } else if (goodsSet.getServiceType() == 2) {
                    holder.buyButton.setText("立即寄送");
                    goodState = "已支付";
                }

                break;
            case 2:
                if (goodsSet.getServiceType() == 0) {
                    goodState = "使用中";
                } else if (goodsSet.getServiceType() == 2) {
                    goodState = "已寄出";
                }
                holder.buyButton.setVisibility(View.GONE);
                break;
            case 3:
                if (goodsSet.getServiceType() == 0) {
                    goodState = "已使用";
                } else if (goodsSet.getServiceType() == 2) {
                    goodState = "已收货";
                }
                holder.buyButton.setVisibility(View.GONE);
                break;
            case 4:
                goodState = "退款中";
                holder.buyButton.setVisibility(View.GONE);
                break;
            case 5:
                goodState = "已退款";
                holder.buyButton.setVisibility(View.GONE);
                break;
            case 6:
                goodState = "已删除";
                holder.buyButton.setVisibility(View.GONE);
                break;
        }
        // The label is wrapped in a font tag and parsed with Html.fromHtml, so the state text
        // shows in a fixed color.
        holder.stateText.setText(Html.fromHtml("状态：<font color='#f3982d'>" + goodState + "</font>"));

        if (goodsSet.getServiceType() == 0) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            ArrayList<String> cityIds = goodsSet.getAvailableCities();
            String cityNames = "";
            // Uses the same city-name rules as bindProductView: at most four names, joined with 、,
            // with 等 when more exist.
            if (cityIds == null || cityIds.size() == 0) {
                List<Geo> geoList = GeoManager.getOpenServiceCityGeo(context);

                int show = geoList.size() > 4 ? 4 : geoList.size();
                for (int i = 0; i < show; i++) {
                    cityNames += geoList.get(i).getName();
                    if (i < show - 1) {
                        cityNames += "、";
                    } else if (i == show - 1 && show < geoList.size()) {
                        cityNames += "等";
                    }
                }
            } else {
                int show = cityIds.size() > 4 ? 4 : cityIds.size();
                for (int i = 0; i < show; i++) {
                    Geo geo = GeoManager.getGeoById(context, Integer.parseInt(cityIds.get(i)));
                    if (geo == null) {
                        continue;
                    }
                    if (cityNames.length() > 0) {
                        cityNames += "、";
                    }
                    cityNames += geo.getName();
                }
                if (show < cityIds.size() && cityNames.length() > 0) {
                    cityNames += "等";
                }
            }

            holder.cityText.setText(cityNames);
            // The listener receives the goods and the raw id list, which is null or empty when
            // fallback names were shown.
            holder.tagLayout.setOnClickListener(new SelectCityClickListener(this, cityIds, goodsSet));
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }

        String examinationName = "";
        ArrayList<TestItem> items_temp = null;
        List<Object> tempArrayList = new ArrayList<Object>();

        // Goods type 1 names the production's groups, then its items. Type 2 names the goods' own
        // TestItems. Type 3 names production groups, then production items, then the goods' items.
        // Other types leave the text empty, and each type keeps the first four names with 、 and 等.
        if (goodsSet.getType() == 1) {
            // Types 1 and 3 require getProduction to return non-null.
            Production productionSet = goodsSet.getProduction();

            if (productionSet.getItemGroups() != null)
                tempArrayList.addAll(productionSet.getItemGroups());
            if (productionSet.getItems() != null)
                tempArrayList.addAll(productionSet.getItems());

            int count = tempArrayList.size();
            if (count > 4)
                count = 4;

            for (int i = 0; i < count; i++) {
                if (tempArrayList.get(i) instanceof TestItem)
                    examinationName += ((TestItem) tempArrayList.get(i)).getName();
                else
                    examinationName += ((TestItemGroup) tempArrayList.get(i)).getName();

                if (i < count - 1) {
                    examinationName += "、";
                } else if (i == count - 1 && count < tempArrayList.size()) {
                    examinationName += "等";
                }
            }

        } else if (goodsSet.getType() == 2) {
            items_temp = goodsSet.getItems();

            if (items_temp != null) {
                int count = items_temp.size();
                if (count > 4)
                    count = 4;
                for (int i = 0; i < count; i++) {
                    examinationName += items_temp.get(i).getName();
                    if (i < count - 1) {
                        examinationName += "、";
                    } else if (i == count - 1 && count < items_temp.size()) {
                        examinationName += "等";
                    }
                }
            }
        } else if (goodsSet.getType() == 3) {
            Production productionSet = goodsSet.getProduction();

            if (productionSet.getItemGroups() != null)
                tempArrayList.addAll(productionSet.getItemGroups());
            if (productionSet.getItems() != null)
                tempArrayList.addAll(productionSet.getItems());
            if (goodsSet.getItems() != null)
                tempArrayList.addAll(goodsSet.getItems());

            int count = tempArrayList.size();
            if (count > 4)
                count = 4;
            for (int i = 0; i < count; i++) {
                if (tempArrayList.get(i) instanceof TestItem)
                    examinationName += ((TestItem) tempArrayList.get(i)).getName();
                else
                    examinationName += ((TestItemGroup) tempArrayList.get(i)).getName();

                if (i < count - 1) {
                    examinationName += "、";
                } else if (i == count - 1 && count < tempArrayList.size()) {
                    examinationName += "等";
                }
            }
        }
        holder.examinationText.setText(examinationName);
        holder.examinationLayout.setOnClickListener(new GoodsItemsClickListener(this, goodsSet));

        // All stations are listed, joined with plain commas and with no cap of four; for example,
        // three stations give A,B,C. An empty or null list hides the stations layout.
        ArrayList<Station> stations = goodsSet.getStations();
        if (stations == null || stations.size() == 0) {
            holder.stationsLayout.setVisibility(View.GONE);
        } else {
            holder.stationsLayout.setVisibility(View.VISIBLE);
            String stationsName = "";
            int count = stations.size();
            for (int i = 0; i < count; i++) {
                Station station = stations.get(i);
                stationsName += station.getName();
                if (i < count - 1) {
                    stationsName += ",";
                }
            }
            holder.stationsText.setText(stationsName);
            holder.stationsLayout.setOnClickListener(new StationListClickListener(this, stations));
        }
    }

    /**
     * Loads item.html into the shared web view, then starts one Volley request per imageUrls
     * entry; each result is injected under its imageId. An item with no HTML hides the web view.
     */
    protected void bindWebView(final View convertView, DetailItem item) {
        if (item.html != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, item.html, "text/html", "utf-8", null);

            webView.setOnSimpleEventListener(new WebEventListener(this));
            // Each key is the imageId that JsImageTask passes to changeImageSrc together with the
            // fetched bitmap, and each value is the URL requested.
            for (String imageId : item.imageUrls.keySet()) {
                String targetUrl = item.imageUrls.get(imageId);
                RequestManager.getImageLoader(context).get(targetUrl, new ImageResponseListener(this, imageId));
            }

        } else {
            webView.setVisibility(View.GONE);
        }
    }


    /**
     * cancel(true) may interrupt a running doInBackground. Under AsyncTask's contract a cancelled
     * task does not run onPostExecute, so its script never reaches the web view.
     */
    private void cancelImageTasks() {
        for (JsImageTask task : imageTasks) {
            task.cancel(true);
        }

    }


    /**
     * Call once when the owning screen is destroyed. The web view is removed from its parent
     * before stopLoading and destroy, because a WebView should be detached before it is destroyed.
     * Setting the field to null turns any later runScript into a no-op.
     */
    public void onDestroy() {
        cancelImageTasks();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Views of a product row, looked up once at inflation. fastText and limosisImage are null when
     * the row was inflated for a non-fasting product.
     */
    class ProductViewHolder {
        FrameLayout webLayout;
        TextView priceText;
        TextView oldPriceText;
        TextView testerText; // 可检人数
        TextView fastText;
        ImageView limosisImage;
        View relativePriceLayout;
        View limosisLayout;
        View containServiceLayout;
        View infoLayout;
        View phoneLayout;
        TextView buyNumberText;
        LinearLayout phoneLayoutLinear;
        LinearLayout phoneLayoutSecond;
        View tagLayout;
        TextView cityText;
        View examinationLayout;
        TextView examinationText;
    }

    /**
     * Views of a goods row, looked up once at inflation and reused when the row is recycled.
     */
    class GoodsViewHolder {
        FrameLayout webLayout;
        TextView testerText; // 可检人数
        LinearLayout phoneLayout;
        ImageView image;
        TextView idText;
        TextView stateText;
        TextView buyButton;
        View tagLayout;
        TextView cityText;
        View examinationLayout;
        TextView examinationText;
        RelativeLayout stationsLayout;
        TextView stationsText;

    }

    /**
     * Data for one row. viewType chooses the layout, and goods or production must be set to match
     * it. html and imageUrls feed the shared web view, and image is the bitmap shown in a goods
     * row.
     */
    public static class DetailItem  {
        public static final int TYPE_PRODUCT = 0;
        public static final int TYPE_GOODS = 1;

        /**
         * Must be TYPE_PRODUCT or TYPE_GOODS; any other value falls outside getViewTypeCount.
         */
        public int viewType;

        public Goods goods;
        public Production production;

        public Bitmap image;

        /**
         * html源码
         */
        public String html;
        /**
         * 网络图片链接地址
         */
        public Map<String, String> imageUrls = new HashMap<String, String>();

    }

    /**
     * Pairs a fetched bitmap with the imageId it replaces in the page; it is passed as the single
     * parameter of a JsImageTask.
     */
    class ImageEntry {
        String imageId;
        Bitmap bitmap;
        public ImageEntry(String imageId, Bitmap bitmap) {
            this.imageId = imageId;
            this.bitmap = bitmap;
        }
    }

    /**
     * 直接将图片添加到js标签所在的位置
     *
     */
    class JsImageTask extends AsyncTask<ImageEntry, Object, String> {

        /**
         * Runs off the UI thread, so the bitmap-to-string conversion in buildImageScript does not
         * run on the UI thread.
         */
        @Override
        protected String doInBackground(ImageEntry... params) {
            String scriptStr = buildImageScript(params);
            return scriptStr;
        }

        /**
         * Runs on the UI thread, where the web view may be used.
         */
        @Override
        protected void onPostExecute(String script) {
            runScript(script);
        }

        /**
         * 根据图片创建javascript脚本
         *
         * @param entries
         * @return
         */
        protected String buildImageScript(ImageEntry... entries) {
            // Only the first entry is used. The result is null when no entry is given or the
            // bitmap gives no string, and runScript then does nothing. For example, imageId img1
            // gives javascript:changeImageSrc('img1', 'data:image/jpg;base64,' followed by the
            // converted string and ').
            String scriptStr = null;
            if (entries != null && entries[0] != null) {
                ImageEntry entry = entries[0];
                String imageStr = BitmapCache.bitmapToString(entry.bitmap);
                if (imageStr != null) {
                    StringBuilder sb = new StringBuilder();
                    // 创建js脚本
                    sb.append("javascript:").append("changeImageSrc(").append("'").append(entry.imageId).append("'")
                            .append(", ").append("'").append("data:image/jpg;base64,").append(imageStr).append("'").append(")");
                    scriptStr = sb.toString();
                }

            }
            return scriptStr;
        }

        @SuppressLint("NewApi")
        protected void runScript(String scriptStr) {
            if (scriptStr != null) {
                // evaluateJavascript exists from API 19. Older versions run the javascript: URL
                // through loadUrl instead, and both paths skip the call once onDestroy has cleared
                // webView.
                if (Build.VERSION.SDK_INT >= 19) {
                    // 在android 4.4版本以上
                    if (webView != null)
                        webView.evaluateJavascript(scriptStr, null);
                } else {
                    if (webView != null)
                        webView.loadUrl(scriptStr);
                }

            }
        }
    }
}
