/*
 * Stand-in for the part of the Android system that Robolectric leaves out: binding a service.
 * Robolectric hands a bound service's binder only if it was named before the bind, and the app
 * binds its chat service (ADService) in GoHealthApplication.onCreate. This application is the
 * app's own GoHealthApplication, with the system's side of that bind done first.
 * Robolectric also runs every test in the same JVM, where a real device starts a new process: the
 * app's database helper, a static singleton, is let go here so that it opens this run's database.
 * Named in src/test/resources/robolectric.properties, so the tests and StartProgram run with it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import cn.bratevel.gohealth.base.application.GoHealthApplication;

import com.obsarix.im.service.ADService;
import com.obsarix.persistent.DatabaseHelper;

public class HostApplication extends GoHealthApplication {
    @Override
    public void onCreate() {
        try {
            Field helper = DatabaseHelper.class.getDeclaredField("m_instance");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ADService.class),
                Robolectric.setupService(ADService.class).onBind(new Intent(this, ADService.class)));
        super.onCreate();
    }
}
