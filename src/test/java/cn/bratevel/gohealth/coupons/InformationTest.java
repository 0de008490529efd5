/*
 * Robolectric tests that drive the main screen's feed tab against the test backend's store and
 * check what the tab and an article screen show. `feedTab` opens the tab by clicking its nav
 * entry, then finds the `InformationFragment` among the attached fragments. `openFeed` builds a
 * fresh main activity and polls until the first page of rows has arrived. The tests then read rows
 * through the header-wrapping adapter. They trigger started screens by click or by a synthesized
 * touch and capture them with `nextStarted`.
 */
package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.information.activity.InformationDetailActivity;
import cn.bratevel.gohealth.module.information.fragment.InformationFragment;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;
import cn.bratevel.gohealth.views.SimpleWebView;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The health feed tab (ads, paged articles with read counts, retry after an error) and an article. */
public class InformationTest extends OwnUserTest {

    /** The feed tab's view, after a tap on its tab in the main screen. */
    private static View feedTab(MainFragmentActivity main) {
        main.findViewById(R.id.tv_nav_bar_information).performClick();
        // The clicked tab's fragment is located by type, since its tag and position in the
        // fragment manager are not used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationFragment) {
                return f.getView();
            }
        }
        // Fails the test outright when the click attached no feed fragment.
        throw new AssertionError("no feed tab");
    }

    /** The feed's list once its first page is shown. */
    private static XListView openFeed() {
        XListView list = (XListView) feedTab(Robolectric.buildActivity(MainFragmentActivity.class).setup().get())
                .findViewById(R.id.lv_content);
        // `rows` unwraps the header adapter, so the pull header and load-more footer never count
        // as loaded rows.
        waitUntil(() -> rows(list).getCount() > 0);
        return list;
    }

    private static void tap(View v) {
        // A down then an up at the same point, 50 ms apart, so the view gets a tap with no
        // movement as raw touch events rather than a `performClick`.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void feedShowsAdsAndArticlesAndOpensAnArticle() {
        XListView list = openFeed();
        View first = row(list, 0);
        JsonObject a1 = backend.store.find("articles", "a1");
        int reads = a1.get("read").getAsInt();
        assertEquals("夏季体检前需要注意什么？", text(first, R.id.tv_title));
        assertEquals("健康科普", text(first, R.id.tv_origin));
        assertEquals(String.valueOf(reads), text(first, R.id.tv_read_num));
        ViewGroup ads = (ViewGroup) list.getAdapter().getView(1, null, list); // the carousel, below the pull header
        ViewPager pages = (ViewPager) ads.getChildAt(0);
        // The seeded data holds two ads.
        assertEquals(2, pages.getAdapter().getCount());
        tap(pages); // the first ad names a product
        assertEquals(ProductDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // `performItemClick` takes the adapter position including headers, so row 0 of the data
        // sits at `getHeaderViewsCount()`.
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent open = nextStarted();
        assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records started activities, so the detail screen is built from the
        // captured intent.
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.getMiddleTextView().getText().toString().equals("夏季体检前需要注意什么？"));
        assertEquals(reads + 1, a1.get("read").getAsInt());
        SimpleWebView page = (SimpleWebView) ((ViewGroup) detail.findViewById(R.id.layout_content)).getChildAt(0);
        // The article body goes through `loadDataWithBaseURL`, which the shadow records.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("本文由健康科普栏目整理"));
    }

    @Test
    public void articlesComePageByPageWithCappedReadCounts() {
        // Twenty extra articles guarantee more than one page, and 150000 reads lies above the
        // display cap.
        for (int i = 0; i < 20; i++) {
            JsonObject more = new JsonObject();
            more.addProperty("id", "feed-" + i);
            more.addProperty("title", "第" + i + "篇");
            more.addProperty("read", 150000);
            backend.store.add("articles", more);
        }
        // Counted after the additions, so the check after loading more is `min(all, 40)`: with 3
        // seeded articles, all is 23 and 23 rows are expected.
        int all = backend.store.list("articles").size();
        XListView list = openFeed();
        assertEquals(20, rows(list).getCount());
        // Any count above 100000 is shown as "100000+", e.g. 150000.
        assertEquals("100000+", text(row(list, 19), R.id.tv_read_num));
        // The adapter's last position is the load-more footer, and its first child is the button.
        View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> rows(list).getCount() == Math.min(all, 40));
    }

    @Test
    public void failedLoadShowsRetryThatReloads() {
        // The main activity is built before the server is redirected; the feed only loads once its
        // tab is clicked.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        String server = System.getProperty(AppConfig.SERVER_PROPERTY);
        // Loopback port 1 refuses the connection, so the load fails.
        System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:1"); // nothing listens there
        View feed;
        try {
            feed = feedTab(main);
            waitUntil(() -> feed.findViewById(R.id.icl_errorLayout).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.net_request_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored before the retry, so the reload reaches the test backend and later tests
            // are unaffected.
            System.setProperty(AppConfig.SERVER_PROPERTY, server);
        }
        XListView list = (XListView) feed.findViewById(R.id.lv_content);
        // Tapping the error layout asks the feed to load again.
        tap(feed.findViewById(R.id.icl_errorLayout));
        waitUntil(() -> rows(list).getCount() > 0);
        assertEquals(View.GONE, feed.findViewById(R.id.icl_errorLayout).getVisibility());
    }
}
