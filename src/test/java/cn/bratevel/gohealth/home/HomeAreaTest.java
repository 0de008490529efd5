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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bratevel.gohealth.AppTest;

/** What the tests of the home and product screens share: following the screens the app starts. */
abstract class HomeAreaTest extends AppTest {

    /** The device's place is a setting of the JVM: back to none after each test. */
    @After
    public void forgetPlace() {
        System.clearProperty("gohealth.location");
    }

    /** The app's screen started last (the earlier ones are dropped), checked to be of cls. */
    static Intent started(Class<?> cls) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next.getComponent() == null ? intent : next; // not the system's permission asks
        }
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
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
