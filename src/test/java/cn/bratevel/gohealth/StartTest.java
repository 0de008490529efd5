package cn.bratevel.gohealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;

/** The launch screen, the restored login and the main screen's tabs. */
public class StartTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, but the launch work it posts
     * waits on the paused looper until the test moves it.
     */
    private CoverActivity launch() {
        ActivityController<CoverActivity> cover = Robolectric.buildActivity(CoverActivity.class).setup();
        return cover.get();
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so a test that ignores one intent must still
        // call this to reach the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the launch until the cover ad of the stand-in's /v3/launch shows. */
    private CoverActivity launchToAd() {
        CoverActivity cover = launch();
        View ad = cover.findViewById(R.id.iv_ad);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        return cover;
    }

    /** Whether the view takes some height of the screen after a layout pass. */
    private static boolean onScreen(View view) {
        // Runs 100 ms of posted work, such as layout, first; a view clipped off screen or of zero
        // height gives false.
        advance(100);
        return view.getGlobalVisibleRect(new Rect()) && view.getHeight() > 0;
    }

    @Test
    public void coverAdIsShownAndSkipOpensMain() {
        CoverActivity cover = launchToAd();
        assertEquals("c1", CustomProductConfig.getShowedCoverAd());
        assertTrue(onScreen(cover.findViewById(R.id.tv_skip)));
        cover.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(cover.isFinishing());
        // Once the cover has handed over to the main screen, the first-launch flag reads false.
        assertFalse(CustomProductConfig.getFirstLaunchTime(cover));
    }

    @Test
    public void firstRunShowsGuideAfterAdThenMain() {
        CoverActivity cover = launchToAd();
        // No skip here: the clock is moved 4 s past the ad, and the test relies on that timeout to
        // bring up the guide on a first run.
        advance(4000);
        ViewPager guide = (ViewPager) cover.findViewById(R.id.viewpager);
        waitUntil(() -> guide.getVisibility() == View.VISIBLE);
        assertTrue(onScreen(guide));
        assertEquals(4, guide.getAdapter().getCount());
        guide.setCurrentItem(3);
        // The start button is looked up on the pager's fourth child, which the test takes as the
        // last guide page.
        View start = guide.getChildAt(3).findViewById(R.id.tv_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideDotsLineUpFromTheFirst() {
        CoverActivity cover = launchToAd();
        advance(4000);
        ViewPager guide = (ViewPager) cover.findViewById(R.id.viewpager);
        waitUntil(() -> guide.getVisibility() == View.VISIBLE);
        ViewGroup main = (ViewGroup) cover.findViewById(R.id.MainLayout);
        // The dot row is taken as the last child of the main layout, so a view added after it
        // there would break this lookup.
        ViewGroup dots = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
        assertEquals(4, dots.getChildCount());
        // The first dot has no left margin and the next has a positive one, so the spacing sits
        // between dots and not before the first.
        assertEquals(0, ((LinearLayout.LayoutParams) dots.getChildAt(0).getLayoutParams()).leftMargin);
        assertTrue(((LinearLayout.LayoutParams) dots.getChildAt(1).getLayoutParams()).leftMargin > 0);
    }

    @Test
    public void laterRunShowsAdOnceADayThenMain() {
        CoverActivity first = launchToAd();
        first.findViewById(R.id.tv_skip).performClick();
        // Consumes the first run's main intent so that the next call reads the second launch's.
        nextStarted();
        // the same ad was shown less than a day ago: straight to main, no guide
        CoverActivity second = launch();
        // The second launch finishes by itself, with no skip click.
        waitUntil(second::isFinishing);
        // The ad view is neither shown, whether it is gone or invisible.
        assertEquals(View.GONE == second.findViewById(R.id.iv_ad).getVisibility()
                || View.INVISIBLE == second.findViewById(R.id.iv_ad).getVisibility(), true);
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedSessionIsRestoredAndChatConnects() {
        Application app = RuntimeEnvironment.getApplication();
        String token = backend.store.openSession(backend.store.add("users", new JsonObject()));
        User user = JsonUtils.fromJson("{\"id\":\"u-restore\",\"imId\":\"im-restore\",\"isLastLogin\":true,"
                + "\"sessionToken\":\"" + token + "\"}", User.class);
        new UserDAO(app).saveOrUpdate(user);
        launch();
        waitUntil(() -> backend.chat().isOnline("im-restore"));
    }

    @Test
    public void mainShowsFiveTabsAndCappedCartBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // Adds 120 different products; the badge must then read "99", so a count above 99 is
        // capped (120 shows as 99).
        for (int i = 0; i < 120; i++) {
            ShopCarManager.addToShopCar(app, "p" + i);
        }
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        advance(200);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        TextView badge = (TextView) main.findViewById(R.id.shop_car_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99", badge.getText().toString());
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        // The mine tab is the fifth page, index 4 of the 5.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_nav_bar_mine).isSelected());
    }
}
