package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

import com.obsarix.android.abo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the tests of addresses, testers, places, booking and orders. */
abstract class Screens extends AppTest {
    @org.junit.Before public void logs() { org.robolectric.shadows.ShadowLog.stream = System.out; }

    /** The intent the program started last (asserted to aim at cls). */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen of the intent the program started last. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Hands the result `from` set back to `to`, which started it with request. */
    static void giveBack(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Clicks an entry of the mine tab of the main screen. */
    static void clickInMine(int id) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(200);
        View entry = main.findViewById(id);
        entry.performClick();
    }
}
