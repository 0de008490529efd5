package cn.bratevel.gohealth.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.location.LocationManager;

/** What the tests of the home and product screens share: following the screens the app starts. */
abstract class HomeAreaTest extends AppTest {

    /** A device has one application per process, a test has its own: the locating singleton goes. */
    @Before
    public void newLocationManager() throws ReflectiveOperationException {
        Field instance = LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's place is a setting of the JVM: back to none after each test. */
    @After
    public void forgetPlace() {
        System.clearProperty("gohealth.location");
    }

    static MainFragmentActivity main() {
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /** The screen of that class started last, or null; all started till now are taken. */
    static Intent startedOrNull(Class<?> cls) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()) ? next : intent;
        }
        return intent;
    }

    static Intent started(Class<?> cls) {
        Intent intent = startedOrNull(cls);
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return intent;
    }

    static void notStarted(Class<?> cls) {
        assertNull(startedOrNull(cls));
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View root, Class<T> type) {
        for (int i = 0; !type.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(root) ? type.cast(root) : null;
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The rows of a list, not its headers and footers. */
    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
