/*
 * Stand-in for the part of the Android system that Robolectric leaves out: binding a service.
 * Robolectric hands a bound service's binder only if it was named before the bind, and the app
 * binds its chat service (ADService) in GoHealthApplication.onCreate. This application is the
 * app's own GoHealthApplication, with the system's side of that bind done first.
 * Named in src/test/resources/robolectric.properties, so the tests and StartProgram run with it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import cn.bratevel.gohealth.base.application.GoHealthApplication;

import com.obsarix.im.service.ADService;

public class HostApplication extends GoHealthApplication {
    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ADService.class),
                Robolectric.setupService(ADService.class).onBind(new Intent(this, ADService.class)));
        super.onCreate();
    }
}
