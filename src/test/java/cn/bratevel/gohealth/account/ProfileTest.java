/*
 * Drives the account screens with Robolectric against the backend store that AccountCase provides,
 * then checks both the backend's records and the User saved on the device. The helpers seed and
 * read the store under its lock, put real JPEGs into the MediaStore, and open the profile and edit
 * screens from the intents the app itself starts. Each test creates its own user with newUser and
 * logs in with logInAs. It then walks a flow by clicking views and handing results to the waiting
 * activity with receiveResult. Network work finishes in the background, so results are awaited
 * with waitUntil and the looper is moved with advance.
 */
package cn.bratevel.gohealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.CompleteInfoDialogActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.EditMineInfoActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.LocalImageChooseActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.LocalImageFolderChooseActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.UserInfoActivity;
import cn.bratevel.gohealth.module.network.model.ImageFolderBean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;
import com.soundcloud.android.crop.Crop;
import com.zalnetor.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** The profile, photo picker, health profile and questionnaire, and session expiry. */
public class ProfileTest extends AccountCase {

    /** Gives the backend's user a male health profile (height 175, weight 72). */
    private static void withProfile(JsonObject account) {
        String id = account.get("id").getAsString();
        // Holding the store's lock keeps the three writes together for any other code that
        // synchronizes on the store.
        synchronized (backend.store) {
            backend.store.find("users", id).addProperty("gender", 2);
            backend.store.find("users", id).addProperty("health", true);
            // The profile row is tied to the user only by userId. The JSON has unquoted keys,
            // which Gson's lenient parseString accepts.
            backend.store.add("healthProfiles", JsonParser.parseString("{userId:" + id + ",height:175,weight:72}").getAsJsonObject());
        }
    }

    /**
     * Returns a deep copy of the first profile whose userId matches, so each assertion reads a
     * snapshot taken under the lock rather than a live object.
     */
    private static JsonObject backendProfile(JsonObject account) {
        String id = account.get("id").getAsString();
        synchronized (backend.store) {
            return backend.store.first("healthProfiles", p -> id.equals(p.get("userId").getAsString())).deepCopy();
        }
    }

    /**
     * A new TYPE_INT_RGB image is all black. Missing parent folders are created first, because the
     * camera and crop output paths may not exist yet.
     */
    private static void writeJpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** A photo on the device: a JPEG in Pictures/folder that the MediaStore knows. */
    private static File addPicture(String folder, String name) throws IOException {
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        // The file path is not chosen here. The MediaStore row decides it, and the query below
        // reads it back from the DATA column.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // SIZE can only be written once the file exists, so it goes in a second update after the
        // JPEG is written.
        writeJpeg(file, 60, 60);
        values = new ContentValues();
        values.put(MediaStore.Images.Media.SIZE, file.length());
        resolver.update(uri, values, null, null);
        return file;
    }

    /** The profile screen, as the mine tab starts it. */
    private static UserInfoActivity userInfo() {
        // setup() runs create, start, post-create and resume, so any loading the screen starts on
        // open has already begun.
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)).setup().get();
    }

    /** The edit screen as the profile screen's avatar opens it, switched to editing. */
    private static EditMineInfoActivity editProfile() {
        // The edit screen is built from the exact intent the profile screen started for result, so
        // it gets the extras the app really passes.
        UserInfoActivity info = userInfo();
        click(info, R.id.icon_avatar);
        IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        EditMineInfoActivity edit = Robolectric.buildActivity(EditMineInfoActivity.class, asked.intent).setup().get();
        // The edit screen opens read-only, with the avatar row disabled; the right_area tap below
        // switches it to editing, and a second tap later saves.
        assertFalse(edit.findViewById(R.id.layout_avadar).isEnabled());
        click(edit, R.id.right_area);
        return edit;
    }

    /** Taps the item of the list dialog shown last. */
    private static void pickFromList(int position) {
        // Descends through each view's first child until a ListView is reached. The list must lie
        // on that first-child path and every view above it must be a ViewGroup, or the cast
        // throws.
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ((ListView) view).performItemClick(null, position, 0);
    }

    /** Sets the birth date picker shown last to the date and confirms it. */
    private static void pickDate(Calendar date) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's first child holds the year, month and day wheels in that order, all
        // zero-indexed. The items are year - 1900, Calendar.MONTH as is, and day - 1; for 17 May
        // 1990 that gives items 90, 4 and 16.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.timePicker1)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(date.get(Calendar.YEAR) - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(date.get(Calendar.MONTH));
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(date.get(Calendar.DATE) - 1);
        // The confirm tap is what hands the date to the edit screen; the refusal toast the caller
        // checks comes after it.
        click(picker.findViewById(R.id.pickcityconfirm));
    }

    /**
     * Nickname, gender and birthday (a date after today is refused) are changed, a photo is
     * taken and cropped square, uploaded, and the profile updated on the server and locally.
     */
    @Test
    public void editProfileWithCameraAvatar() throws IOException {
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        EditMineInfoActivity edit = editProfile();
        type(edit, R.id.tv_tester_name, "王五");
        click(edit, R.id.layout_gender);
        // List item 1 is saved as gender 1, replacing the 2 that withProfile seeded, as the
        // backend and local asserts confirm.
        pickFromList(1);
        // On 1 January, tomorrow falls in next year, beyond the year wheel, so the refusal check
        // runs only when tomorrow can actually be selected.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        if (tomorrow.get(Calendar.MONTH) > 0 || tomorrow.get(Calendar.DATE) > 1) { // the picker ends with this year
            click(edit, R.id.layout_date);
            pickDate(tomorrow);
            assertEquals("出生日期选择错误", toast());
        }
        click(edit, R.id.layout_date);
        Calendar birthday = Calendar.getInstance();
        // Calendar months are zero-based, so set(1990, 4, 17) is 17 May, which the backend stores
        // as 1990-05-17.
        birthday.set(1990, 4, 17);
        pickDate(birthday);

        // External storage is reported as mounted before the avatar menu opens, so the camera
        // branch runs with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(edit, R.id.layout_avadar);
        // Item 0 of the avatar menu starts the camera; the album test uses item 1.
        pickFromList(0);
        IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs. The test writes a 400x300 JPEG at the EXTRA_OUTPUT uri itself, then
        // returns RESULT_OK with no data, as a camera app that was given an output uri does.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(photo.getPath()), 400, 300);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
        // The product is 1 only when both extras are 1 (or both -1). A missing extra reads as 0,
        // so this requires a square crop.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0) * crop.intent.getIntExtra("aspect_y", 0));
        // the crop screen's answer as the library gives it: the square image at the output uri
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(cropped.getPath()), 300, 300);
        // Handing this result back is what gives the edit screen the cropped file it uploads on
        // save.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // This second right_area tap saves. The upload and update run in the background, so the
        // backend is read only after the success toast.
        click(edit, R.id.right_area);
        waitUntil(() -> edit.getString(R.string.edit_user_info_success).equals(toast()));
        JsonObject user = backendUser(account);
        assertEquals("王五", user.get("name").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals("1990-05-17", user.get("birthday").getAsString());
        String avatar = user.get("avatar").getAsString();
        // The avatar field must hold a URL under the backend's /files/ path, which shows the image
        // reached the server rather than a local path being saved.
        assertTrue(avatar.startsWith(backend.base() + "/files/"));
        User local = localUser();
        assertEquals("王五", local.getName());
        assertEquals(avatar, local.getAvatar());
        assertEquals(1, local.getGender());
    }

    /** A nickname whose save failed on the network is sent again with the next save. */
    @Test
    public void failedSaveIsSentAgain() {
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        EditMineInfoActivity edit = editProfile();
        type(edit, R.id.tv_tester_name, "王五");
        // The app's server address comes from this property; port 1 on localhost refuses the
        // connection, so the save ends with the network-failure toast.
        String server = System.getProperty(AppConfig.SERVER_PROPERTY);
        System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:1"); // nothing listens there
        try {
            click(edit, R.id.right_area);
            waitUntil(() -> edit.getString(R.string.net_request_failed).equals(toast()));
        } finally {
            // Restored in finally even if the wait times out, because later tests share this
            // property.
            System.setProperty(AppConfig.SERVER_PROPERTY, server);
        }
        click(edit, R.id.right_area); // edit again
        click(edit, R.id.right_area); // save
        // The nickname typed before the failure was never retyped, so its arrival on the backend
        // shows the pending change was sent with this save.
        waitUntil(() -> edit.getString(R.string.edit_user_info_success).equals(toast()));
        assertEquals("王五", backendUser(account).get("name").getAsString());
    }

    /**
     * The avatar's album lists the device's photos (MediaStore), the folder chooser narrows
     * them to one folder, and the photo picked there goes to the square crop.
     */
    @Test
    public void albumPickerWithFoldersFeedsCrop() throws IOException {
        // Three photos in two folders; only the screenshot's file is kept, because it is the one
        // picked at the end.
        File screenshot = addPicture("Screenshots", "c.jpg");
        addPicture("Camera", "a.jpg");
        addPicture("Camera", "b.jpg");
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        EditMineInfoActivity edit = editProfile();
        click(edit, R.id.layout_avadar);
        pickFromList(1);
        IntentForResult toAlbum = shadowOf(edit).getNextStartedActivityForResult();
        // backed out of before its scan starts, the album starts none
        int dialogs = ShadowDialog.getShownDialogs().size();
        // This first album instance is backed out of straight after setup. Advancing 300 ms and
        // comparing the dialog count shows no dialog appeared after it closed.
        Robolectric.buildActivity(LocalImageChooseActivity.class, toAlbum.intent).setup().get().onBackPressed();
        advance(300);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The second instance is held through its controller so it can be paused and resumed
        // around the folder result.
        ActivityController<LocalImageChooseActivity> ctl = Robolectric.buildActivity(LocalImageChooseActivity.class, toAlbum.intent).setup();
        LocalImageChooseActivity album = ctl.get();
        ListView list = (ListView) album.findViewById(R.id.list_content);
        advance(300);
        // The scan is asynchronous; the wait ends when the list holds exactly one row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        click(album, R.id.left_area);
        IntentForResult toFolders = shadowOf(album).getNextStartedActivityForResult();
        LocalImageFolderChooseActivity folders = Robolectric.buildActivity(LocalImageFolderChooseActivity.class, toFolders.intent).setup().get();
        ListView folderList = (ListView) folders.findViewById(R.id.list_content);
        // The chooser lists three entries for the two folders. The search below starts at position
        // 1, so it needs a Screenshots entry after position 0.
        assertEquals(3, folderList.getAdapter().getCount());
        int at = 1;
        while (!"Screenshots".equals(((ImageFolderBean) folderList.getAdapter().getItem(at)).getFolderName())) {
            at++;
        }
        folderList.performItemClick(null, at, 0);
        // Pausing before the result and resuming after matches the order Android uses to deliver
        // an activity result, so anything the album does on resume sees the chosen folder.
        ctl.pause();
        shadowOf(album).receiveResult(toFolders.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        ctl.resume();
        assertEquals("Screenshots", ((TextView) album.findViewById(R.id.text_header_title)).getText().toString());
        // populateItems lays out the ListView's rows; without it getChildAt has no children to
        // return.
        shadowOf(list).populateItems();
        // Screenshots holds one photo, so the row's second image slot is hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.relative_image2).getVisibility());
        click(list.getChildAt(0).findViewById(R.id.relative_image1));
        click(album, R.id.btn_finish);

        // The result goes back with null data, yet the crop must open on the picked screenshot's
        // file uri.
        shadowOf(edit).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), null);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(screenshot), crop.intent.getData());
    }

    /** The health profile shows the stored values for the user's gender; a change is saved. */
    @Test
    public void healthProfileShowsAndSavesChange() {
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        UserInfoActivity info = userInfo();
        TextView height = (TextView) info.findViewById(R.id.male_height_text);
        // The height is filled in after the profile loads from the backend; the seeded 175 appears
        // as 175cm.
        waitUntil(() -> "175cm".equals(height.getText().toString()));
        // The seeded gender 2 gives the male layout, so the female view is gone.
        assertEquals(View.GONE, info.findViewById(R.id.FemaleView).getVisibility());
        click(info, R.id.male_height_btn);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((cn.bratevel.gohealth.views.wheelview.WheelView) wheel.findViewById(R.id.wheel)).setSelection(179, false);
        advance(100);
        click(wheel.findViewById(R.id.btn_sure));
        assertEquals("180cm", height.getText().toString());
        // Saving happens in the background. The unchanged weight of 72 shows only the height was
        // written.
        waitUntil(() -> backendProfile(account).get("height").getAsInt() == 180);
        assertEquals(72, backendProfile(account).get("weight").getAsInt());
    }

    /**
     * A user without a health profile is sent to the questionnaire; nickname and gender are
     * required; the answers create the profile, and name, gender and flag follow on both sides.
     */
    @Test
    public void questionnaireCreatesHealthProfile() {
        JsonObject account = newUser("secret1");
        logInAs(account);
        UserInfoActivity info = userInfo();
        // This user has no health profile, so the profile screen starts the questionnaire by
        // itself; it is caught among the application's started activities.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent asked = nextStarted();
        assertEquals(CompleteInfoDialogActivity.class.getName(), asked.getComponent().getClassName());
        CompleteInfoDialogActivity dialog = Robolectric.buildActivity(CompleteInfoDialogActivity.class, asked).setup().get();
        // The validation runs one field at a time: an empty nickname is reported first, then a
        // missing gender.
        click(dialog, R.id.NextBtn);
        assertEquals("请输入昵称", toast());
        type(dialog, R.id.nickname, "小明");
        click(dialog, R.id.NextBtn);
        assertEquals("请选择性别", toast());
        click(dialog, R.id.maleBtn);
        click(dialog, R.id.NextBtn);
        // Time is advanced so the question list is in place after NextBtn.
        advance(500);
        ListView questions = (ListView) dialog.findViewById(R.id.listview);
        shadowOf(questions).populateItems();
        // Only row 1 is tapped before confirming. The dialog finishes once the answers are saved,
        // which is what the test waits for.
        click(questions.getChildAt(1));
        click(dialog, R.id.onOk);
        waitUntil(dialog::isFinishing);

        JsonObject profile = backendProfile(account);
        assertTrue(profile.get("smoking").getAsBoolean());
        assertFalse(profile.get("drinking").getAsBoolean());
        assertEquals(170, profile.get("height").getAsInt());
        JsonObject user = backendUser(account);
        assertEquals("小明", user.get("name").getAsString());
        // The male button is saved as gender 2, the same value withProfile seeds for a male
        // profile.
        assertEquals(2, user.get("gender").getAsInt());
        assertTrue(localUser().isHealth());
        assertEquals("小明", localUser().getName());
        TextView height = (TextView) info.findViewById(R.id.male_height_text);
        // The profile screen opened at the start shows the new profile without being reopened.
        waitUntil(() -> "170cm".equals(height.getText().toString()));
    }

    /**
     * An ended session (401) clears the local login; the profile screen, which needs a user, then
     * sends the user to login and goes on once the login returns RESULT_OK (request 273).
     */
    @Test
    public void expiredSessionSendsUserToLogin() {
        JsonObject account = newUser("secret1");
        withProfile(account);
        logInAs(account);
        synchronized (backend.store) {
            // Ending the sessions on the backend makes the token still held on the device fail
            // with 401 on its next use.
            backend.store.endSessionsOf(account.get("id").getAsString());
        }
        // This first screen only triggers the failing request; its toast and the cleared login are
        // all that is checked.
        userInfo();
        waitUntil(() -> "登录已过期，请重新登录".equals(toast()));
        assertFalse(UserManager.isUserLogin(app()));

        // A fresh profile screen opened with no user logged in shows the login-first toast and
        // starts login for result straight away.
        UserInfoActivity info = userInfo();
        assertEquals(info.getString(R.string.error_login_first), toast());
        IntentForResult toLogin = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_LOGIN, toLogin.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        passwordLogin(login, account);
        waitUntil(login::isFinishing);
        // Handing the login screen's own result code and intent back lets the waiting profile
        // screen continue and load the seeded profile.
        shadowOf(info).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        TextView height = (TextView) info.findViewById(R.id.male_height_text);
        waitUntil(() -> "175cm".equals(height.getText().toString()));
    }
}
