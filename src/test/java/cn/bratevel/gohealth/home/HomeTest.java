package cn.bratevel.gohealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.bratevel.gohealth.base.activity.WebActivity;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.home.activity.TopicProductListActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageActivity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;
import cn.bratevel.gohealth.module.product.activity.TeachVideoPlayActivity;
import cn.bratevel.gohealth.module.report.activity.ReportActivity;
import cn.bratevel.gohealth.views.CarouselViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.GeoDAO;

/** Jobs B1 (home tab), B3 (topic list) and B9 (health calendar). */
public class HomeTest extends HomeAreaTest {

    /** The main screen with the geo table loaded and the device at the place given. */
    static MainFragmentActivity mainAt(String place) {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("gohealth.location", place);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeoManager.update(app);
        waitUntil(() -> new GeoDAO(app).findByCityName("深圳市") != null);
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void homeTabLocatesCityAndShowsItsMall() {
        MainFragmentActivity main = mainAt("22.54,114.06,广东省,深圳市,福田区");
        // no city known yet: the picker opens, once
        assertEquals(6, started(CityActivity.class).getIntExtra(CityActivity.ENTER_FROM_EXTRA_KEY, 0));
        TextView city = main.findViewById(R.id.tv_location);
        waitUntil(() -> "深圳市".equals(city.getText().toString()));
        // the mall of Shenzhen: the topic's product sold only in Guangzhou (103) is left out
        RecyclerView topic = main.findViewById(R.id.rc_productListview);
        waitUntil(() -> topic.getAdapter() != null && topic.getAdapter().getItemCount() == 2);
        ListAdapter rows = ((ListView) main.findViewById(R.id.Listview)).getAdapter();
        int products = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Production) {
                products++;
                assertTrue(((Production) rows.getItem(i)).getAvailableCities().isEmpty()
                        || ((Production) rows.getItem(i)).getAvailableCities().contains("440300"));
            }
        }
        assertEquals(7, products);

        // the ads: a product, a web page and a video
        CarouselViewPager carousel = find(main.findViewById(R.id.Listview), CarouselViewPager.class);
        ViewPager pages = find(carousel, ViewPager.class);
        assertEquals(3, pages.getAdapter().getCount());
        tap(pages);
        assertEquals("103", started(ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));
        pages.setCurrentItem(1, false);
        tap(pages);
        assertTrue(started(WebActivity.class).getStringExtra(WebActivity.EXTRA_URL).endsWith("/files/about.html"));
        pages.setCurrentItem(2, false);
        tap(pages);
        assertTrue(started(TeachVideoPlayActivity.class).getStringExtra(TeachVideoPlayActivity.EXTRA_URL).endsWith(".mp4"));

        // the four shortcuts
        main.findViewById(R.id.Nav1).performClick();
        started(BookNurseActivity.class);
        main.findViewById(R.id.Nav2).performClick();
        started(ReportActivity.class);
        main.findViewById(R.id.Nav3).performClick();
        started(CustomPackageActivity.class);
        main.findViewById(R.id.Nav4).performClick();
        started(BuyHistoryActivity.class);

        // the picker is not opened again; the label opens it
        MainFragmentActivity again = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        advance(500);
        startedNone();
        assertEquals("深圳市", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
        again.findViewById(R.id.tv_location).performClick();
        started(CityActivity.class);
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void topicListPagesThroughItsProducts() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        RecyclerView topic = main.findViewById(R.id.rc_productListview);
        waitUntil(() -> topic.getAdapter() != null);
        main.findViewById(R.id.iv_discountImg).performClick();
        TopicProductListActivity first = open(TopicProductListActivity.class);
        ListView list = first.findViewById(R.id.list_content);
        waitUntil(() -> rows(list) == 3);
        assertEquals("春季健康专场", ((CommonHeaderBarView) first.findViewById(R.id.headerView)).getMiddleTextView().getText().toString());

        // a topic of 25 products comes in pages of 20; the footer loads the rest, then hides
        JsonObject big = new JsonObject();
        JsonArray ids = new JsonArray();
        for (int i = 0; i < 25; i++) {
            ids.add(String.valueOf(101 + i % 8));
        }
        big.addProperty("name", "大专题");
        big.add("productionIds", ids);
        TopicProductListActivity.openTopic(main, backend.store.add("topics", big).get("id").getAsString());
        TopicProductListActivity paged = open(TopicProductListActivity.class);
        ListView pages = paged.findViewById(R.id.list_content);
        waitUntil(() -> rows(pages) == 20);
        ListAdapter all = pages.getAdapter();
        TextView more = (TextView) ((ViewGroup) all.getView(all.getCount() - 1, null, pages)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> rows(pages) == 25);
        assertEquals(View.GONE, more.getVisibility());

        // a row opens the product, its button buys it
        View row = all.getView(((HeaderViewListAdapter) all).getHeadersCount(), null, pages);
        row.performClick();
        assertEquals("101", started(ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));
        row.findViewById(R.id.tv_buy).performClick();
        started(ProductionSettleActivity.class);
    }

    @Test
    public void healthCalendarShowsOnceOrAsPushed() {
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the latest day come: 2025-08-07
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("立秋润燥", title.getText().toString());
        assertEquals("2025年  立秋", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_year)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        // shown once: the next start asks with its version and shows nothing
        ShadowDialog.reset();
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
        // a calendar push opens that day
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("PUSH_MSG_TYPE", 12).putExtra("POPUP_MESSAGE_TYPE", 0)
                .putExtra("POPUP_MESSAGE_HEALTH_CALENDAR_ID", "2");
        Robolectric.buildActivity(MainFragmentActivity.class, push).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("清明防过敏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
