package cn.bratevel.gohealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.module.location.LocationManager;

import java.lang.reflect.Field;

/** What the tests of the home and product screens share: following the screens the app starts. */
abstract class HomeAreaTest extends AppTest {

    /**
     * A device runs one application per process; here each test has its own, so the locating
     * singleton made with an earlier test's application is let go.
     */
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

    /**
     * The app's screen of that class started last; the other screens started till now are dropped
     * (among them those that screens of earlier tests, still about, start).
     */
    static Intent started(Class<?> cls) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()) ? next : intent;
        }
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return intent;
    }

    /** Checks that the app started no screen of its own. */
    static void startedNone() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
