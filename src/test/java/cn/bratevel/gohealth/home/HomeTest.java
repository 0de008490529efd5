/*
 * Drives the home tab end to end: each test builds MainFragmentActivity or CoverActivity through
 * the shared helpers, polls a view's state until the backend's data have arrived, then checks what
 * the screen shows and which screen a tap started, read from the application's queue of started
 * intents. Tests that edit the backend store's JSON in place put the original back in a finally
 * block, so later tests meet the same data. The app keeps the located city, the last cover ad and
 * the calendar already seen between builds of the main screen, and the second half of several
 * tests depends on that.
 */
package cn.bratevel.gohealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bratevel.gohealth.CoverActivity;
import cn.bratevel.gohealth.base.activity.WebActivity;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.home.activity.TopicProductListActivity;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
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

/** The home tab and the ads it rests on, the topic list and the health calendar. */
public class HomeTest extends HomeAreaTest {

    @Test
    public void homeTabLocatesCityAndShowsItsMall() {
        Application app = RuntimeEnvironment.getApplication();
        // The city label expected below, 深圳市, is the fourth comma-separated field of this value.
        System.setProperty("gohealth.location", "22.54,114.06,广东省,深圳市,福田区");
        // The permission is granted before the activity is built, so the check the screen makes as
        // it starts already sees it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a first start: the places come from the app's geo.json, not yet from the server
        MainFragmentActivity main = main();
        // no city known yet: the located city shows, and the picker does not open over the locating
        TextView city = main.findViewById(R.id.tv_location);
        // Locating does not finish at once, so the label is polled rather than read once; the two
        // checks after it show the city came from locating alone, with no picker started and no
        // toast raised.
        waitUntil(() -> "深圳市".equals(city.getText().toString()));
        notStarted(CityActivity.class);
        assertNull(ShadowToast.getTextOfLatestToast());
        // the mall of Shenzhen: the topic's product sold only in Guangzhou (103) is left out
        RecyclerView topic = main.findViewById(R.id.rc_productListview);
        // The list below is read right after this wait, with no wait of its own, so this count of
        // 2 is what puts those reads after loading.
        waitUntil(() -> topic.getAdapter() != null && topic.getAdapter().getItemCount() == 2);
        ListView list = main.findViewById(R.id.Listview);
        int products = 0;
        // Rows of other types are skipped and not counted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Production) {
                products++;
                // The pattern accepts an empty list, printed as [], or any list whose text
                // contains 440300; a list such as [440100] alone fails it.
                assertTrue(((Production) row).getAvailableCities().toString().matches("\\[(.*440300.*)?]"));
            }
        }
        // Seven product rows remain after filtering, so the count catches products wrongly kept as
        // well as products wrongly dropped.
        assertEquals(7, products);

        // the ads: a product, a web page and a video
        ViewPager ads = find(find(list, CarouselViewPager.class), ViewPager.class);
        // find returns its root when the root already matches, so the pager is the first ViewPager
        // at or below the carousel, and it holds three pages.
        assertEquals(3, ads.getAdapter().getCount());
        // tap sends a down and an up at (10, 10), 50 ms apart; the pager starts on page 0, so this
        // opens the first ad.
        tap(ads);
        assertEquals("103", started(ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));
        // With smooth scrolling off the pager moves at once, so the next tap lands on page 1
        // without waiting for an animation.
        ads.setCurrentItem(1, false);
        tap(ads);
        // The expected URL is built from backend.base(), so the check holds wherever the backend
        // runs.
        assertEquals(backend.base() + "/files/about.html", started(WebActivity.class).getStringExtra(WebActivity.EXTRA_URL));
        ads.setCurrentItem(2, false);
        tap(ads);
        // The video screen takes its address under the plain extra key spurl, not a named
        // constant.
        assertEquals(backend.base() + "/files/teach.mp4", started(TeachVideoPlayActivity.class).getStringExtra("spurl"));

        // the four shortcuts
        int[] navs = {R.id.Nav1, R.id.Nav2, R.id.Nav3, R.id.Nav4};
        // navs and screens are parallel arrays: the shortcut at index i must start the screen at
        // the same index.
        Class<?>[] screens = {BookNurseActivity.class, ReportActivity.class, CustomPackageActivity.class, BuyHistoryActivity.class};
        for (int i = 0; i < 4; i++) {
            // started() drains every intent started so far, so each round sees only what this
            // click started.
            main.findViewById(navs[i]).performClick();
            started(screens[i]);
        }

        // the next start finds the city: no picker, but the label opens it
        MainFragmentActivity again = main();
        // advance(500) lets half a second of the new screen's scheduled work run before the check
        // that no picker was started.
        advance(500);
        notStarted(CityActivity.class);
        assertEquals("深圳市", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
        again.findViewById(R.id.tv_location).performClick();
        started(CityActivity.class);
    }

    @Test
    public void coverAdSkipsExpiredAdsAndShowsAgainAfterADay() {
        // The launch object is edited in place, so the original covers array is kept to be put
        // back in finally.
        JsonObject launch = backend.store.object("launch");
        JsonArray covers = launch.getAsJsonArray("covers");
        // The expired entry is a deep copy of the first cover with a new id and a past expiry,
        // placed ahead of all the others, so a screen that took the first cover without checking
        // expiry would pick it.
        JsonObject expired = covers.get(0).getAsJsonObject().deepCopy();
        expired.addProperty("id", "expired");
        expired.addProperty("expiredAt", "2020-01-01 00:00:00");
        JsonArray withExpired = new JsonArray();
        withExpired.add(expired);
        withExpired.addAll(covers);
        launch.add("covers", withExpired);
        try {
            // c1 was shown 25 hours ago
            CustomProductConfig.saveShowedCoverAd("c1");
            // 25 * 3600 * 1000L is 90,000,000 ms, one hour more than a day before now.
            CustomProductConfig.saveShowedCoverAdTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
            View ad = Robolectric.buildActivity(CoverActivity.class).setup().get().findViewById(R.id.iv_ad);
            // The ad view turns visible only once a cover is shown; the checks after it show c1
            // was picked again and its shown time was saved anew.
            waitUntil(() -> ad.getVisibility() == View.VISIBLE);
            assertEquals("c1", CustomProductConfig.getShowedCoverAd());
            // Less than a minute since the saved time shows it was written during this test and is
            // not the value set 25 hours back.
            assertTrue(System.currentTimeMillis() - CustomProductConfig.getShowedCoverAdTime() < 60000);
        } finally {
            // Runs even when an assertion fails, so later tests do not meet the expired entry.
            launch.add("covers", covers);
        }
    }

    @Test
    public void topicListPagesThroughItsProducts() {
        MainFragmentActivity main = main();
        RecyclerView topic = main.findViewById(R.id.rc_productListview);
        // The topic image is tapped only after the strip's adapter exists, so the topic's data are
        // on the screen.
        waitUntil(() -> topic.getAdapter() != null);
        main.findViewById(R.id.iv_discountImg).performClick();
        TopicProductListActivity first = open(TopicProductListActivity.class);
        ListView list = first.findViewById(R.id.list_content);
        // rows counts the wrapped adapter's rows, leaving out the header and footer views of the
        // list.
        waitUntil(() -> rows(list) == 3);
        assertEquals("春季健康专场", ((CommonHeaderBarView) first.findViewById(R.id.headerView)).getMiddleTextView().getText().toString());

        // a topic of 25 products comes in pages of 20; the footer loads the rest, then hides
        JsonObject big = new JsonObject();
        JsonArray ids = new JsonArray();
        for (int i = 0; i < 25; i++) {
            // i % 8 cycles the ids 101 to 108, so the 25 entries repeat products: index 0 is 101,
            // 7 is 108, 8 is 101 again.
            ids.add(String.valueOf(101 + i % 8));
        }
        big.add("productionIds", ids);
        // The store assigns the new topic's id on add; openTopic starts the list screen for it,
        // which open() below builds from the started intent.
        TopicProductListActivity.openTopic(main, backend.store.add("topics", big).get("id").getAsString());
        ListView pages = open(TopicProductListActivity.class).findViewById(R.id.list_content);
        waitUntil(() -> rows(pages) == 20);
        ListAdapter all = pages.getAdapter();
        // The footer is the adapter's last position and its first child is the load-more view,
        // visible while 5 products remain unloaded.
        View more = ((ViewGroup) all.getView(all.getCount() - 1, null, pages)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> rows(pages) == 25);
        assertEquals(View.GONE, more.getVisibility());

        // a row opens the product, its button buys it
        View row = all.getView(pages.getHeaderViewsCount(), null, pages);
        row.performClick();
        assertEquals("101", started(ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));
        // The buy button inside the row acts apart from the row's own click, starting checkout and
        // not the detail screen.
        row.findViewById(R.id.tv_buy).performClick();
        started(ProductionSettleActivity.class);
    }

    /**
     * Null when no dialog has been shown since the last ShadowDialog.reset(), so a test can wait
     * for a dialog to appear.
     */
    private static String calendarTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void healthCalendarShowsOnceOrAsPushed() {
        // the latest day come (2025-08-07), shown once: the next start shows nothing
        main();
        waitUntil(() -> calendarTitle() != null);
        assertEquals("立秋润燥", calendarTitle());
        assertEquals("2025年  立秋", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_year)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        // Clearing the latest dialog keeps the null check after the next start from seeing this
        // one.
        ShadowDialog.reset();
        main();
        // No event marks that nothing will show, so the test waits a fixed 1.5 s of wall-clock
        // time and then checks that no dialog appeared.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(calendarTitle());
        // a calendar push opens that day
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("PUSH_MSG_TYPE", 12).putExtra("POPUP_MESSAGE_TYPE", 0)
                .putExtra("POPUP_MESSAGE_HEALTH_CALENDAR_ID", "2");
        // Building the main screen with these extras plays the part of a push arriving; the
        // once-only rule above does not stop this dialog, which carries the day with id 2.
        Robolectric.buildActivity(MainFragmentActivity.class, push).setup();
        waitUntil(() -> calendarTitle() != null);
        assertEquals("清明防过敏", calendarTitle());
    }
}
