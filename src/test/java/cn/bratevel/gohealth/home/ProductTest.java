/*
 * Exercises the product screens reached from the home tab: detail, categories, search, station
 * list and the ad's video and web pages. Most tests start from a freshly built
 * MainFragmentActivity, act on a view, then build the screen it asked for from the started intent
 * and poll until the backend's data show. locatedIn sets the city directly through GeoManager and
 * LocationManager, and that city decides whether a detail screen lets the product be bought. Tests
 * that change the backend's JSON or a system property restore it in a finally block.
 */
package cn.bratevel.gohealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import cn.bratevel.gohealth.activities.GeoMapActivity;
import cn.bratevel.gohealth.base.activity.WebActivity;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Station;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;
import cn.bratevel.gohealth.module.product.activity.SearchActivity;
import cn.bratevel.gohealth.module.product.activity.StationListActivity;
import cn.bratevel.gohealth.module.product.activity.TeachVideoPlayActivity;
import cn.bratevel.gohealth.module.product.presenter.ProductCategoryPresenter;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.v2.PictureViewActivity;
import cn.bratevel.gohealth.v2.ProductItemsActivity;
import cn.bratevel.gohealth.views.CallTellPhoneDialog;
import cn.bratevel.gohealth.views.CarouselViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obsarix.android.abo.R;
import com.umeng.socialize.UMShareAPI;

/** Categories, search, product detail, stations, video and web pages. */
public class ProductTest extends HomeAreaTest {

    /** The city the app takes as located (0: none), as locating or the city picker leave it. */
    private static void locatedIn(int cityId) {
        Application app = RuntimeEnvironment.getApplication();
        // update starts loading the places, and checkGeo is polled until they are present, because
        // getGeoById below needs them.
        GeoManager.update(app);
        waitUntil(() -> GeoManager.checkGeo(app));
        // For cityId 0 null is saved, leaving no city; otherwise the place with that id is saved.
        LocationManager.saveLocation(app, cityId == 0 ? null : GeoManager.getGeoById(app, cityId));
    }

    /** The detail screen of a product, opened from its row on the home tab, once loaded. */
    private static ActivityController<ProductDetailActivity> detailFromHome(String productId) {
        // Each call builds a fresh main screen.
        ListView list = main().findViewById(R.id.Listview);
        // More than 5 rows is taken as the sign that the product rows have loaded.
        waitUntil(() -> list.getAdapter().getCount() > 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Production && productId.equals(((Production) row).getId())) {
                // Only the row whose Production id matches is clicked; when none matches nothing
                // starts, and started() below fails the test.
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        // The detail screen is built from the intent the click started, then held until its data
        // have loaded.
        return loaded(Robolectric.buildActivity(ProductDetailActivity.class, started(ProductDetailActivity.class)).setup());
    }

    private static ActivityController<ProductDetailActivity> loaded(ActivityController<ProductDetailActivity> detail) {
        // The product name stays empty until the detail has come from the backend, so its length
        // serves as the loaded signal.
        TextView name = detail.get().findViewById(R.id.tv_productName);
        waitUntil(() -> name.getText().length() > 0);
        return detail;
    }

    @Test
    public void productDetailShowsTheProductAndActsOnIt() {
        // 440100 is the city where 103 can be bought, which the cart and buy checks below need.
        locatedIn(440100);
        ProductDetailActivity detail = detailFromHome("103").get();
        assertEquals("中老年全面体检", ((TextView) detail.findViewById(R.id.tv_productName)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_countDown).getVisibility());
        // The test items must read as exactly four names joined by 、 and closed by 等: three
        // name-and-separator groups, then a last name.
        assertTrue(((TextView) detail.findViewById(R.id.tv_testItem)).getText().toString().matches("([^、]+、){3}[^、]+等"));
        // The grid lists one available city for this product.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_aviableCities)).getAdapter().getCount());

        detail.findViewById(R.id.v_productImgMask).performClick();
        // Each click starts a screen that open() builds at once; the picture viewer still running
        // shows it accepted the intent.
        assertFalse(open(PictureViewActivity.class).isFinishing());
        detail.findViewById(R.id.rl_testItem).performClick();
        // The items screen lists 7 rows, while the summary above names only four before 等.
        assertEquals(7, ((ListView) open(ProductItemsActivity.class).findViewById(R.id.list_content)).getAdapter().getCount());
        detail.findViewById(R.id.suv_aboutUs).performClick();
        ViewGroup pages = detail.findViewById(R.id.ll_webViewLayout);
        // After the about-us tab is clicked, the web layout hides its first child and shows its
        // third; the indexes follow the layout's order.
        assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());

        detail.findViewById(R.id.tv_addShopcar).performClick();
        // The cart badge reads 1 after one add on this fresh detail screen.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_shopcarNumIn)).getText().toString());
        detail.findViewById(R.id.tv_buy).performClick();
        assertEquals("103", ((Production) started(ProductionSettleActivity.class)
                .getSerializableExtra(ProductionSettleActivity.EXTRA_DATA)).getId());
        detail.findViewById(R.id.iv_outShare).performClick();
        // The share is recorded as one string: the target platforms, the product name and the
        // share page under the backend's base address.
        assertTrue(UMShareAPI.recordedCalls().contains("open WEIXIN,WEIXIN_CIRCLE 中老年全面体检 " + backend.base() + "/files/share.html"));
        detail.findViewById(R.id.iv_outService).performClick();
        // The service button leaves a CallTellPhoneDialog as the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallTellPhoneDialog);
    }

    @Test
    public void buyingNeedsACityWhereTheProductIsSold() {
        // With no city saved, the buy button is hidden and the warning opens the city picker when
        // tapped.
        locatedIn(0);
        ProductDetailActivity detail = detailFromHome("101").get();
        assertEquals(View.GONE, detail.findViewById(R.id.tv_buy).getVisibility());
        detail.findViewById(R.id.tv_warning).performClick();
        started(CityActivity.class);
        // 103 is sold in Guangzhou only; back from the picker with Guangzhou it can be bought
        locatedIn(440300);
        // Located in 440300, buy stays hidden for 103 and the warning names 深圳市.
        ActivityController<ProductDetailActivity> c = detailFromHome("103");
        assertEquals(View.GONE, c.get().findViewById(R.id.tv_buy).getVisibility());
        assertTrue(((TextView) c.get().findViewById(R.id.tv_warning)).getText().toString().contains("深圳市"));
        locatedIn(440100);
        // Saving 440100 alone changes nothing on screen; pause then resume makes the detail screen
        // act on the saved city, which now allows buying.
        c.pause().resume();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.tv_buy).getVisibility());
    }

    @Test
    public void flashSaleCountsDownThenEnds() {
        // A copy of product 104 becomes a new product: its id is removed so the store assigns one,
        // its categoryId is set to none, and it is marked as a sale.
        JsonObject sale = backend.store.find("products", "104").deepCopy();
        sale.remove("id");
        sale.addProperty("categoryId", "none");
        sale.addProperty("isSpecial", true);
        // SimpleDateFormat uses the default time zone, so the text is the local time 3 s from now.
        sale.addProperty("specialEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000)));
        String id = backend.store.add("products", sale).get("id").getAsString();
        ProductDetailActivity detail = loaded(Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.actionProductionDetail(RuntimeEnvironment.getApplication(), id, "")).setup()).get();
        TextView seconds = detail.findViewById(R.id.tv_second);
        // The seconds show two digits; 01 to 03 shows the countdown has started within the 3 s
        // left.
        waitUntil(() -> seconds.getText().toString().matches("0[1-3]"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_flashSale).getVisibility());
        // With less than a day left the day field is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_day).getVisibility());
        // at the end the sale's price gives way to the market price
        waitUntil(() -> detail.findViewById(R.id.rl_countDown).getVisibility() == View.GONE);
        // Once the countdown block is gone the sale block hides and the market price shows.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_flashSale).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_marketPrice).getVisibility());
    }

    @Test
    public void categoriesTabShowsSubCategoriesAndKeepsTheLastList() {
        MainFragmentActivity main = main();
        main.findViewById(R.id.tv_nav_bar_product).performClick();
        // The right list exists only once the tab's views are inflated, so its lookup is polled
        // before either list is held.
        waitUntil(() -> main.findViewById(R.id.secondar_category_view_right_listview_id) != null);
        ListView left = main.findViewById(R.id.secondar_category_view_left_listview_id);
        ListView right = main.findViewById(R.id.secondar_category_view_right_listview_id);
        // The first category lists 2 rows; the tabs hold 3 items and the left list 2 rows.
        waitUntil(() -> right.getAdapter() != null && rows(right) == 2);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.list_tabs)).getAdapter().getItemCount());
        assertEquals(2, rows(left));
        // Item positions count the list's header views as well as its rows; this click changes the
        // right list to 1 row.
        left.performItemClick(null, 2, 0);
        waitUntil(() -> rows(right) == 1);
        right.performItemClick(null, 1, 0);
        // The right list's click at position 1 starts the detail of product 103.
        assertEquals("103", started(ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));

        // the server's answer to the version sent has no categories: those last received stay
        JsonObject served = backend.store.object("categories");
        // remove returns the old element, so the finally block can add it back.
        JsonElement all = served.remove("productionCategories");
        try {
            MainFragmentActivity current = main();
            current.findViewById(R.id.tv_nav_bar_product).performClick();
            RecyclerView tabs = current.findViewById(R.id.list_tabs);
            waitUntil(() -> tabs.getAdapter() != null);
            // Still 3 tabs: the categories received earlier in this test are kept and shown.
            assertEquals(3, tabs.getAdapter().getItemCount());
        } finally {
            served.add("productionCategories", all);
        }

        // the server out of reach: the categories last received are shown, and without them an error
        String server = System.getProperty("gohealth.server");
        System.setProperty("gohealth.server", "http://127.0.0.1:9");
        try {
            // Two rounds: first with the categories received earlier, then after clearAllRecord
            // wipes them; only the first round gives the tabs an adapter, while the second shows
            // the error layout.
            for (boolean cached : new boolean[] {true, false}) {
                if (!cached) {
                    ProductCategoryPresenter.clearAllRecord();
                }
                MainFragmentActivity offline = main();
                offline.findViewById(R.id.tv_nav_bar_product).performClick();
                View error = offline.findViewById(R.id.icl_errorLayout);
                RecyclerView tabs = offline.findViewById(R.id.list_tabs);
                waitUntil(() -> tabs.getAdapter() != null || error.getVisibility() == View.VISIBLE);
                assertEquals(cached, tabs.getAdapter() != null);
            }
        } finally {
            // System.setProperty rejects a null value, so gohealth.server must already be set when
            // this test starts.
            System.setProperty("gohealth.server", server);
        }
    }

    @Test
    public void searchFindsProductsAndKeepsTheKeywords() {
        MainFragmentActivity main = main();
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = open(SearchActivity.class);
        // On a first search there is no history, so its list is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.lv_history).getVisibility());
        EditText keyword = search.findViewById(R.id.et_serach);
        // The keyword has a space on each side; the text checked later is 体检 without them, so the
        // history holds it trimmed.
        keyword.setText(" 体检 ");
        // onEditorAction with the search action takes the same path as the keyboard's search key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lv_content);
        waitUntil(() -> results.getAdapter().getCount() == 3);
        results.performItemClick(null, 2, 0);
        // Position 2 of the results starts product 103.
        assertEquals("103", started(ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));

        // the next search starts from the history: a keyword searches again, the footer clears it
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity again = open(SearchActivity.class);
        ListView history = again.findViewById(R.id.lv_history);
        // One stored keyword, counted without the list's header and footer.
        assertEquals(1, rows(history));
        // Position 1 is the keyword row after one header view; position 2 below is the footer that
        // clears the history.
        history.performItemClick(null, 1, 0);
        ListView found = again.findViewById(R.id.lv_content);
        waitUntil(() -> found.getAdapter().getCount() == 3);
        assertEquals("体检", ((EditText) again.findViewById(R.id.et_serach)).getText().toString());
        history.performItemClick(null, 2, 0);
        assertEquals(View.GONE, history.getVisibility());
        main.findViewById(R.id.ll_search).performClick();
        // A new search screen after clearing also hides the history, so the clearing was stored
        // and not only applied to that screen.
        assertEquals(View.GONE, open(SearchActivity.class).findViewById(R.id.lv_history).getVisibility());
    }

    @Test
    public void stationsListThePlacesAndOpenTheirMap() {
        // The stations come from the booking JSON in the store; a TypeToken is needed because a
        // generic list type cannot be passed as a plain class.
        ArrayList<Station> stations = JsonUtils.fromJson(backend.store.object("booking").get("stations").toString(),
                new TypeToken<ArrayList<Station>>() {}.getType());
        // A bare Activity is enough as the caller; the station list is then built from the intent
        // Navigator started.
        Navigator.toStationListActivity(Robolectric.buildActivity(Activity.class).setup().get(), stations);
        ListView list = open(StationListActivity.class).findViewById(R.id.list_content);
        // getView builds the row at position 1 directly, with no need to lay out or scroll the
        // list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("福田检测站", ((TextView) row.findViewById(R.id.tv_tester_name)).getText().toString());
        assertEquals("深南大道6008号", ((TextView) row.findViewById(R.id.text_address)).getText().toString());
        row.performClick();
        GeoMapActivity map = open(GeoMapActivity.class);
        // The map screen receives the station as a Serializable extra under STATION_KEY.
        assertEquals("福田检测站", ((Station) map.getIntent().getSerializableExtra(GeoMapActivity.STATION_KEY)).getName());
    }

    /** Taps the home tab's ad on that page. */
    private static void tapAd(int page) {
        // Each call builds its own main screen; in the home tab's ads page 1 is the web page and
        // page 2 the video.
        ListView list = main().findViewById(R.id.Listview);
        waitUntil(() -> list.getAdapter().getCount() > 5);
        ViewPager ads = find(find(list, CarouselViewPager.class), ViewPager.class);
        ads.setCurrentItem(page, false);
        tap(ads);
    }

    @Test
    public void teachingVideoPlaysTheAdsVideo() {
        tapAd(2);
        TeachVideoPlayActivity player = open(TeachVideoPlayActivity.class);
        VideoView video = player.findViewById(R.id.teach_video_play);
        assertEquals(backend.base() + "/files/teach.mp4", shadowOf(video).getVideoURIString());
        // A dialog is already showing when the player starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // back twice within 2 s leaves
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press leaves the screen running.
        assertFalse(player.isFinishing());
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    @Test
    public void webPageShowsTheAdsPage() {
        tapAd(1);
        WebActivity web = open(WebActivity.class);
        // The WebView's last loaded URL is the ad's page, and a single back press then finishes
        // the screen.
        assertEquals(backend.base() + "/files/about.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
