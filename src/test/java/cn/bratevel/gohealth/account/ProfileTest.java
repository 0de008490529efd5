package cn.bratevel.gohealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.CompleteInfoDialogActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.EditMineInfoActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.LocalImageChooseActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.LocalImageFolderChooseActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.UserInfoActivity;
import cn.bratevel.gohealth.views.wheelview.WheelView;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** Jobs D7-D10: profile editing, the photo picker, the health profile and its questionnaire. */
public class ProfileTest extends AccountCase {

    /** Gives the backend's user a male health profile (height 175). */
    private static void withProfile(JsonObject account) {
        synchronized (backend.store) {
            JsonObject user = backend.store.find("users", account.get("id").getAsString());
            user.addProperty("gender", 2);
            user.addProperty("health", true);
            JsonObject profile = new JsonObject();
            profile.addProperty("userId", account.get("id").getAsString());
            profile.addProperty("height", 175);
            profile.addProperty("weight", 72);
            backend.store.add("healthProfiles", profile);
        }
    }

    private static JsonObject backendUser(JsonObject account) {
        synchronized (backend.store) {
            return backend.store.find("users", account.get("id").getAsString()).deepCopy();
        }
    }

    private static JsonObject backendProfile(JsonObject account) {
        String id = account.get("id").getAsString();
        synchronized (backend.store) {
            JsonObject p = backend.store.first("healthProfiles", e -> id.equals(e.get("userId").getAsString()));
            return p == null ? null : p.deepCopy();
        }
    }

    private static void writeJpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private static UserInfoActivity userInfo() {
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)).setup().get();
    }

    /** Clicks item position of the list dialog shown last. */
    private static void pickFromList(int position) {
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, 0);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Sets the birth date picker shown last to the date and confirms it. */
    private static void pickDate(int year, int month, int day) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup row = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.timePicker1)).getChildAt(0);
        ((com.zalnetor.views.WheelView) row.getChildAt(0)).setCurrentItem(year - 1900);
        ((com.zalnetor.views.WheelView) row.getChildAt(1)).setCurrentItem(month - 1);
        ((com.zalnetor.views.WheelView) row.getChildAt(2)).setCurrentItem(day - 1);
        click(picker.findViewById(R.id.pickcityconfirm));
    }

    /**
     * D7: the edit screen changes nickname, gender and birthday (a date after today is refused),
     * takes a photo, crops it square, uploads it and updates the profile; the server and the
     * local user carry the changes.
     */
    @Test
    public void editProfileWithCameraAvatar() throws IOException {
        JsonObject account = newUser("secret1");
        logInAs(account);
        withProfile(account);
        UserInfoActivity info = userInfo();
        click(info, R.id.icon_avatar);
        IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
        EditMineInfoActivity edit = Robolectric.buildActivity(EditMineInfoActivity.class, toEdit.intent).setup().get();
        assertFalse(edit.findViewById(R.id.layout_gender).isEnabled());
        click(edit, R.id.right_area);
        type(edit, R.id.tv_tester_name, "王五");
        click(edit, R.id.layout_gender);
        pickFromList(1);
        assertEquals(edit.getResources().getStringArray(R.array.select_gender2)[1],
                ((TextView) edit.findViewById(R.id.text_gender)).getText().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        click(edit, R.id.layout_date);
        if (tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
            assertEquals("出生日期选择错误", toast());
            click(edit, R.id.layout_date);
        }
        pickDate(1990, 5, 17);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(edit, R.id.layout_avadar);
        pickFromList(0);
        IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(photo.getPath()), 400, 300);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        // the crop screen's answer, as the library gives it: the square image at the output uri
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(cropped.getPath()), 300, 300);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        click(edit, R.id.right_area);
        waitUntil(() -> edit.getString(R.string.edit_user_info_success).equals(toast()));
        JsonObject user = backendUser(account);
        assertEquals("王五", user.get("name").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals("1990-05-17", user.get("birthday").getAsString());
        String avatar = user.get("avatar").getAsString();
        synchronized (backend.store) {
            assertTrue(avatar.startsWith(backend.base() + "/files/"));
        }
        User local = new UserDAO(app()).lastLoginUser();
        assertEquals("王五", local.getName());
        assertEquals(avatar, local.getAvatar());
        assertEquals(1, local.getGender());
    }

    /**
     * D8: the photo picker lists the device's images (MediaStore), the folder chooser narrows
     * them to one folder, and finishing with one image selected returns it.
     */
    @Test
    public void localImagePickerWithFolders() throws IOException {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = {new File(pictures, "Camera/a.jpg"), new File(pictures, "Camera/b.jpg"),
                new File(pictures, "Screenshots/c.jpg")};
        RoboCursor images = new RoboCursor();
        images.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN));
        Object[][] rows = new Object[files.length][];
        for (int i = 0; i < files.length; i++) {
            writeJpeg(files[i], 60, 60);
            rows[i] = new Object[] {files[i].getAbsolutePath(), files[i].length(), 1000L - i};
        }
        images.setResults(rows);
        shadowOf(app().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);

        ActivityController<LocalImageChooseActivity> ctl = Robolectric.buildActivity(LocalImageChooseActivity.class).setup();
        LocalImageChooseActivity chooser = ctl.get();
        ListView list = (ListView) chooser.findViewById(R.id.list_content);
        advance(300);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        click(chooser, R.id.text_left_word);
        IntentForResult toFolders = shadowOf(chooser).getNextStartedActivityForResult();
        LocalImageFolderChooseActivity folders = Robolectric.buildActivity(LocalImageFolderChooseActivity.class,
                toFolders.intent).setup().get();
        ListView folderList = (ListView) folders.findViewById(R.id.list_content);
        assertEquals(3, folderList.getAdapter().getCount());
        int screenshots = 1;
        while (!"Screenshots".equals(((cn.bratevel.gohealth.module.network.model.ImageFolderBean)
                folderList.getAdapter().getItem(screenshots)).getFolderName())) {
            screenshots++;
        }
        folderList.performItemClick(null, screenshots, 0);
        assertTrue(folders.isFinishing());
        ctl.pause();
        shadowOf(chooser).receiveResult(toFolders.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        ctl.resume();
        assertEquals("Screenshots", ((TextView) chooser.findViewById(R.id.text_header_title)).getText().toString());

        shadowOf(list).populateItems();
        click(list.getChildAt(0).findViewById(R.id.relative_image1));
        click(chooser, R.id.btn_finish);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(1, ImageSelector.getSelectImageDatas().size());
        assertEquals(files[2].getAbsolutePath(), ImageSelector.getSelectImageDatas().get(0).getImagePath());
    }

    /**
     * D9: the health profile shows the stored values for the user's gender, and a value changed
     * on it is saved on the server.
     */
    @Test
    public void healthProfileShowsAndSavesChange() {
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        UserInfoActivity info = userInfo();
        TextView height = (TextView) info.findViewById(R.id.male_height_text);
        waitUntil(() -> "175cm".equals(height.getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.MaleView).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.FemaleView).getVisibility());

        click(info, R.id.male_height_btn);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setSelection(179, false);
        advance(100);
        click(wheel.findViewById(R.id.btn_sure));
        assertEquals("180cm", height.getText().toString());
        waitUntil(() -> backendProfile(account).get("height").getAsInt() == 180);
        assertEquals(72, backendProfile(account).get("weight").getAsInt());
    }

    /**
     * D10: a user without a health profile is sent to the questionnaire; nickname and gender are
     * required; the answers create the profile and the user's name, gender and flag follow.
     */
    @Test
    public void questionnaireCreatesHealthProfile() {
        JsonObject account = newUser("secret1");
        logInAs(account);
        UserInfoActivity info = userInfo();
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent asked = nextStarted();
        assertEquals(CompleteInfoDialogActivity.class.getName(), asked.getComponent().getClassName());
        CompleteInfoDialogActivity dialog = Robolectric.buildActivity(CompleteInfoDialogActivity.class, asked).setup().get();
        click(dialog, R.id.NextBtn);
        assertEquals("请输入昵称", toast());
        type(dialog, R.id.nickname, "小明");
        click(dialog, R.id.NextBtn);
        assertEquals("请选择性别", toast());
        click(dialog, R.id.maleBtn);
        click(dialog, R.id.NextBtn);
        advance(500);
        ListView questions = (ListView) dialog.findViewById(R.id.listview);
        shadowOf(questions).populateItems();
        click(questions.getChildAt(1));
        click(dialog, R.id.onOk);
        waitUntil(dialog::isFinishing);

        JsonObject profile = backendProfile(account);
        assertTrue(profile.get("smoking").getAsBoolean());
        assertFalse(profile.get("drinking").getAsBoolean());
        assertEquals(170, profile.get("height").getAsInt());
        JsonObject user = backendUser(account);
        assertEquals("小明", user.get("name").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        User local = new UserDAO(app()).lastLoginUser();
        assertTrue(local.isHealth());
        assertEquals("小明", local.getName());
        TextView height = (TextView) info.findViewById(R.id.male_height_text);
        waitUntil(() -> "170cm".equals(height.getText().toString()));
    }

    /**
     * An expired session (401) clears the local login; the profile screen, which needs a user,
     * then sends the user to login and goes on once the login returns RESULT_OK (request 273).
     */
    @Test
    public void expiredSessionSendsUserToLogin() {
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        synchronized (backend.store) {
            backend.store.endSessionsOf(account.get("id").getAsString());
        }
        userInfo();
        waitUntil(() -> "登录已过期，请重新登录".equals(toast()));
        assertFalse(UserManager.isUserLogin(app()));

        UserInfoActivity info = userInfo();
        assertEquals(info.getString(R.string.error_login_first), toast());
        IntentForResult toLogin = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_LOGIN, toLogin.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        type(login, R.id.edit_phone, account.get("phone").getAsString());
        type(login, R.id.edit_password, "secret1");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        shadowOf(info).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        TextView height = (TextView) info.findViewById(R.id.male_height_text);
        waitUntil(() -> "175cm".equals(height.getText().toString()));
        assertNotNull(new UserDAO(app()).lastLoginUser());
    }
}
