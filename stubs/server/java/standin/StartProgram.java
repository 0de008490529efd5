/*
 * The start command's runner (README): starts the stand-in backend on loopback, then the app's
 * real GoHealthApplication and launcher (CoverActivity) under Robolectric, follows the launch to
 * the main screen and its five tabs, and writes a PNG of each screen it shows under
 * target/screens/. Run: mvn test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.bratevel.gohealth.CoverActivity;

import com.obsarix.android.abo.R;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("gohealth.port", 0));
        System.out.println("backend on " + backend.base());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SCREENS.mkdirs();
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        run(500);
        shoot(cover, "1-cover");
        ImageView ad = cover.findViewById(R.id.iv_ad);
        for (int i = 0; i < 100 && (ad.getVisibility() != View.VISIBLE || ad.getDrawable() == null); i++) {
            run(100);
        }
        shoot(cover, "2-cover-ad");
        run(4500);
        shoot(cover, "3-guide");
        cover.findViewById(R.id.tv_skip).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        int[] tabs = {R.id.tv_nav_bar_main, R.id.tv_nav_bar_product, R.id.tv_nav_bar_information,
                R.id.tv_nav_bar_service, R.id.tv_nav_bar_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            run(1500);
            shoot(main, "4-main-tab" + (i + 1));
        }
        System.out.println("screens written to " + SCREENS.getAbsolutePath());
        backend.stop();
    }

    /** Runs the main looper for that long, letting the app's requests come back. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        clearEndedAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Robolectric draws at drawing time 0, where a fade that has ended would draw as it started:
     * ended animations are cleared so that each view draws as it stands.
     */
    private static void clearEndedAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
