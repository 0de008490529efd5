/*
 * Tests the version check that opening the main screen starts. The started service intent carrying
 * the check action is found and run in a directly built GohealthService, and the alert dialog it
 * shows is then driven. Accepting downloads the package into the app's external Download folder
 * and starts a VIEW intent to install it. Declining finishes the owning screen only for a forced
 * update, which one test seeds as an extra appVersions row and removes afterwards.
 */
package cn.bratevel.gohealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The version check the main screen starts finds a newer version, offers it and installs it. */
public class UpdatePromptTest extends AppTest {
    /**
     * Both tests call openMain, so the controller is always set by the time closeMain runs.
     */
    private ActivityController<MainFragmentActivity> main;

    @After
    public void closeMain() {
        main.destroy();
    }

    /** Opens the main screen, which starts the version check. */
    private MainFragmentActivity openMain() {
        // Clearing earlier service starts means the search in runCheckUntilPrompt sees only starts
        // from this screen onward.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        return main.get();
    }

    /** Runs the version check last started (as the service would) until the update dialog shows. */
    private AlertDialog runCheckUntilPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        // Resetting the recorded alert dialogs means the latest one found afterwards comes from
        // this check.
        ShadowAlertDialog.reset();
        Intent check;
        // Walks the started services in order, skipping other actions, until the check appears; a
        // check must have been started, or the loop reaches a null intent.
        do {
            check = shadowOf(app).getNextStartedService();
        } while (!"action_check_version".equals(check.getAction()));
        Robolectric.buildService(GohealthService.class, check).create().startCommand(0, 1);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openMain();
        AlertDialog dialog = runCheckUntilPrompt();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The download runs in the background, so started activities are drained until a VIEW
        // intent appears. It is kept in a one-element array because the lambda can only capture
        // effectively final locals.
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(app.getExternalFilesDir("Download"), "gohealth-1.1.0.apk");
        // The exact byte size must match, so a partly written file fails the check.
        assertEquals(219, Files.size(apk.toPath()));
        assertTrue(install[0].getData().toString().endsWith("/gohealth-1.1.0.apk"));
        assertFalse(dialog.isShowing());
    }

    /** The main screen the prompt shows on (main screens of earlier tests still hear local broadcasts). */
    private static Activity owner(AlertDialog dialog) {
        // The dialog's context wraps the screen it was shown on, so that screen is the base
        // context.
        return (Activity) ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    @Test
    public void declinedUpdateClosesTheAppOnlyWhenForced() {
        MainFragmentActivity activity = openMain();
        AlertDialog dialog = runCheckUntilPrompt();
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(100);
        // For a normal update the negative button only postpones: the screen that showed the
        // prompt keeps running.
        assertFalse(owner(dialog).isFinishing());

        // A forced entry with version 9.0, above the offered 1.1.0, makes the next check insist on
        // the update, and its negative button then quits.
        JsonObject forced = GohealthServiceTest.obj("{\"os\":\"android\",\"version\":\"9.0\",\"forceUpdate\":1,"
                + "\"repository\":\"none\",\"remark\":\"必须更新\"}");
        backend.store.add("appVersions", forced);
        try {
            // the settings screen's "check version" starts the same action
            GohealthService.startServiceWithAction(activity, "action_check_version");
            dialog = runCheckUntilPrompt();
            assertEquals("退出应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            advance(100);
            assertTrue(owner(dialog).isFinishing());
        } finally {
            // Removed even on failure, so later tests see only the normal version row.
            backend.store.list("appVersions").remove(forced);
        }
    }
}
