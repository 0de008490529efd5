package cn.bratevel.gohealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Job K2: the version check the main screen starts finds a newer version, offers it and installs it. */
public class UpdatePromptTest extends AppTest {

    /** Opens the main screen and runs the version check it starts, until the update dialog shows. */
    private AlertDialog openMainUntilPrompt(MainFragmentActivity[] main) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlertDialog.reset(); org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(app).clearStartedServices();
        main[0] = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        Intent check;
        do {
            check = shadowOf(app).getNextStartedService();
        } while (!"action_check_version".equals(check.getAction()));
        Robolectric.buildService(GohealthService.class, check).create().startCommand(0, 1);
        final String[] r = new String[1];
        cn.bratevel.gohealth.module.network.HttpRequest hr = new cn.bratevel.gohealth.module.network.HttpRequest(app, "/v3/app_versions");
        hr.addParam("os", "android");
        hr.setHttpEventListener(new cn.bratevel.gohealth.module.network.HttpRequest.RequestCallback() {
            public void requestDidStart() {}
            public void requestDidSuccessful(cn.bratevel.gohealth.module.network.model.Response x) { r[0] = "ok " + x.getContent(); }
            public void requestDidError(cn.bratevel.gohealth.module.network.model.Response x) { r[0] = "err " + x.getCode() + x.getMsg() + x.getContent(); }
        });
        hr.startGetRequest();
        try { waitUntil(() -> r[0] != null); } catch (AssertionError e) { r[0] = "timeout"; }
        System.out.println("DBG " + r[0] + " " + cn.bratevel.gohealth.module.version.VersionChecker.needUpdate + " " + backend.store.list("appVersions"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainFragmentActivity[] main = new MainFragmentActivity[1];
        AlertDialog dialog = openMainUntilPrompt(main);
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.getName().endsWith("gohealth-1.1.0.apk"));
        assertEquals(219, Files.size(apk.toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void declinedUpdateClosesTheAppOnlyWhenForced() {
        MainFragmentActivity[] main = new MainFragmentActivity[1];
        AlertDialog dialog = openMainUntilPrompt(main);
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(100);
        assertFalse(main[0].isFinishing());

        JsonObject forced = GohealthServiceTest.obj("{\"os\":\"android\",\"version\":\"9.0\",\"forceUpdate\":1,"
                + "\"repository\":\"" + "x" + "\",\"remark\":\"必须更新\"}");
        backend.store.add("appVersions", forced);
        try {
            dialog = openMainUntilPrompt(main);
            assertEquals("退出应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            advance(100);
            assertTrue(main[0].isFinishing());
        } finally {
            backend.store.list("appVersions").remove(forced);
        }
    }
}
