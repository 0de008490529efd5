/*
 * Shows the signed-in user's details and lets them be edited in place. The header's right button
 * switches from view mode to edit mode, and a second press submits. Only changed fields go into a
 * pending request map. A new avatar is first cropped, scaled and uploaded as Base64, and the
 * address the upload returns is added to that map before the user update is sent. Presenter
 * callbacks arrive through EditMineInfoView, where a successful update replaces the cached and
 * stored user and broadcasts the change. Picked dates, gender, nickname and avatar path are saved
 * and restored when the activity is recreated.
 */
package cn.bratevel.gohealth.module.mine.personal.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.manager.PhotoManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.mine.personal.presenter.EditInfoPresenter;
import cn.bratevel.gohealth.module.mine.personal.presenter.EditInfoPresenterImpl;
import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.module.network.model.UserResponse;
import cn.bratevel.gohealth.utils.Base64Util;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.utils.BitmapUtils;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.RoundedLocalImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 我的
 */
public class EditMineInfoActivity extends BaseActivity implements EditMineInfoView {

    public static final String TAG = "EditMineInfoActivity";

    public static final int REQUEST_EDIT = 0x1300;

    // 用户修改请求参数
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_GENDER = "gender";
    // 头像上传请求参数
    public static final String KEY_FILE = "file";
    public static final String KEY_EXT = "ext";
    public static final String KEY_BASE64_FILE = "base64File";
    public static final String KEY_SESSION_TOKEN = "sessionToken";

    /**
     * The stored birthday parsed from the user; 0 means it was missing or could not be parsed.
     * These values seed the date picker.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * The date picked in this session. A non-zero newYear marks a birthday change to send.
     */
    private int newYear;
    private int newMonth;
    private int newDay;
    /**
     * Holds the server gender code, 1 or 2, with 0 meaning unset. showGender maps list position 0
     * to 2 and any other position to 1.
     */
    private int gender;

    /**
     * First the camera's target file, then the crop output path. A non-empty value at submit means
     * a new avatar to upload.
     */
    private String avatarPath;
    private String nickName;

    private RoundedLocalImageView avatarView;
    private EditText nameView;
    private TextView dateView;
    private TextView phoneView;
    private TextView genderView;

    private User user;
    private EditInfoPresenter presenter;
    private boolean editing;
    /**
     * Built by submitChanges and kept so that onUploadSuccess can add the uploaded avatar address
     * before sending the update.
     */
    private Map<String, Object> pendingParams;

    private View layoutAvatar, layoutDate, layoutGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = GoHealthApplication.getInstance().getCurrentUser();
        // Returns before setContentView, so no view field is touched when there is no user.
        if (user == null) {
            showTip("账户信息异常，请重新登录");
            AccountManager.logout(this, 102);
            finish();
            return;
        }
        presenter = new EditInfoPresenterImpl(this, this);
        setContentView(R.layout.activity_edit_mine_info);
        setMiddleText(R.string.edit_mine_title);
        setRightText(R.string.edit_mine_right_title_edit);
        initViews();
        loadUserInfo();
        // onRestoreInstanceState later restores the saved values and calls restoreFields again
        // with them.
        if (savedInstanceState != null) {
            restoreFields();
        }
        // The screen always starts in view mode, even after recreation.
        setEditing(false);
    }

    protected void initViews() {
        avatarView = (RoundedLocalImageView) findViewById(R.id.icon_avatar);
        avatarView.setOval(true);
        avatarView.setBorderColor(0x99FFFFFF);
        avatarView.setBorderWidth(R.dimen.user_icon_border);
        nameView = (EditText) findViewById(R.id.tv_tester_name);
        dateView = (TextView) findViewById(R.id.text_date);
        phoneView = (TextView) findViewById(R.id.tv_tester_phone);
        genderView = (TextView) findViewById(R.id.text_gender);
        layoutAvatar = findViewById(R.id.layout_avadar);
        layoutDate = findViewById(R.id.layout_date);
        layoutGender = findViewById(R.id.layout_gender);
    }

    /**
     * The phone view is never enabled, so the phone number cannot be edited. The null checks keep
     * the method from failing if a view is absent from the layout.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            setRightText(getString(R.string.edit_mine_right_title_save));
            if (layoutAvatar != null) {
                layoutAvatar.setEnabled(true);
            }
            if (nameView != null) {
                nameView.setEnabled(true);
            }
            if (genderView != null) {
                genderView.setEnabled(true);
            }
            if (layoutDate != null) {
                layoutDate.setEnabled(true);
            }
            if (layoutGender != null) {
                layoutGender.setEnabled(true);
            }
        } else {
            setRightText(getString(R.string.edit_mine_right_title_edit));
            if (layoutAvatar != null) {
                layoutAvatar.setEnabled(false);
            }
            if (nameView != null) {
                nameView.setEnabled(false);
            }
            if (genderView != null) {
                genderView.setEnabled(false);
            }
            if (layoutDate != null) {
                layoutDate.setEnabled(false);
            }
            if (layoutGender != null) {
                layoutGender.setEnabled(false);
            }
        }
    }

    /**
     * In view mode a press only enters edit mode. In edit mode it saves, and the screen stays in
     * edit mode if submitChanges rejects the input or throws.
     */
    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        if (editing) {
            saveEdits();
        } else {
            setEditing(!editing);
        }
    }

    protected void restoreFields() {
        if (!TextUtils.isEmpty(nickName)) {
            nameView.setText(nickName);
        }
        if (!TextUtils.isEmpty(avatarPath)) {
            showAvatarPreview(avatarPath);
        }
        if (birthYear != 0) {
            String date = DateUtils.changeStrFromNumber2(birthYear, birthMonth, birthDay);
            dateView.setText(date);
        }
        if (gender != 0) {
            // Converts the stored code back to a list position: code 2 shows position 0, and code
            // 1 shows position 1.
            if (gender == 2) {
                showGender(0);
            } else if (gender == 1) {
                showGender(1);
            }
        }
    }

    protected void loadUserInfo() {
        phoneView.setText(user.getUsername());
        String name = user.getName();
        // An empty name falls back to the username, which is also shown as the phone.
        if (TextUtils.isEmpty(name)) {
            name = user.getUsername();
        }
        nameView.setText(name);
        String avatar = user.getAvatar();
        avatarView.setDefaultImageResId(R.drawable.me_icon_portrait);
        avatarView.setErrorImageResId(R.drawable.me_icon_portrait);
        avatarView.loadImage(avatar);
        int gender = user.getGender();
        if (gender != 0) {
            // gender % 2 is the inverse of showGender: code 1 gives position 1 and code 2 gives
            // position 0.
            showGender(gender % 2);
        }
        dateView.setText(DateUtils.formateDate(user.getBirthday()));
        try {
            String birthday = user.getBirthday();// yyyy-MM-dd
            // Expects yyyy-MM-dd, so "1990-05-17" gives 1990, 5 and 17. A null or short string is
            // caught and leaves zeros, and the picker then opens with no preset date.
            birthYear = Integer.parseInt(birthday.substring(0, 4));
            birthMonth = Integer.parseInt(birthday.substring(5, 7));
            birthDay = Integer.parseInt(birthday.substring(8, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the new* fields change, so onBirth still opens the picker on the stored birthday.
     */
    protected void setBirthDate(int year, int month, int day) {
        newDay = day;
        newYear = year;
        newMonth = month;
        String date = DateUtils.changeStrFromNumber2(year, month, day);
        dateView.setText(date);
    }

    protected void showGender(int gender) {
        String[] gArray = getResources().getStringArray(R.array.select_gender2);
        genderView.setText(gArray[gender]);
        this.gender = gender == 0 ? 2 : 1;
    }

    /**
     * Edit mode ends once submitChanges returns true, which happens right after a request is sent,
     * before the server answers. Any exception, such as a failed file read, keeps edit mode.
     */
    private void saveEdits() {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(getActivity(), nameView);
        try {
            if (submitChanges()) {
                setEditing(!editing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone is always included; birthday, name and gender are added only when they differ from
     * the user. The avatar file is scaled first, and the scaled copy is read whole into a buffer
     * sized by available() and Base64-encoded.
     */
    protected boolean submitChanges() throws Exception {
        pendingParams = new HashMap<String, Object>();
        nickName = nameView.getText().toString();

        boolean needQuery = false;
        if (TextUtils.isEmpty(nickName)) {
            showTip("昵称不能为空！");
            return false;
        }
        // The cached user is replaced only after the server confirms the update, so a failed
        // request leaves the changes to be sent again.
        if (!nickName.equals(user.getName())) {
            pendingParams.put(KEY_NAME, nickName);
            needQuery = true;
        }
        pendingParams.put(KEY_PHONE, user.getPhone());

        if (newYear != 0) {
            String birthday = DateUtils.changeStrFromNumber(newYear, newMonth, newDay);
            pendingParams.put(KEY_BIRTHDAY, birthday);
            needQuery = true;
        }
        if (this.gender != user.getGender()) {
            pendingParams.put(KEY_GENDER, gender);
            needQuery = true;
        }
        String base64Avatar = null;
        if (!TextUtils.isEmpty(avatarPath)) {
            String path = BitmapUtils.scale(getActivity(), avatarPath);
            if (path != null) {
                FileInputStream fis = new FileInputStream(path);
                int length = fis.available();
                byte[] data = new byte[length];
                fis.read(data);
                base64Avatar = Base64Util.encode(data);
                fis.close();
                needQuery = true;
            }
        }
        // If nothing changed, it returns true without any network call, so the screen simply
        // leaves edit mode.
        if (!needQuery) {
            return true;
        }
        showLoading();
        // 请求网络
        if (user == null) {
            user = GoHealthApplication.getInstance().getCurrentUser();
        }
        // Without a new avatar, the current avatar address is sent with the update. With one, the
        // file is uploaded first, and onUploadSuccess sends the update.
        if (TextUtils.isEmpty(base64Avatar)) {
            String avatar = user.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                pendingParams.put(KEY_AVATAR, avatar);
                user.setAvatar(avatar);
            }
            presenter.updateUserInfo(user.getId(), pendingParams);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            // The extension is always "jpg", whatever format the scaled file has.
            params.put(KEY_EXT, "jpg");
            params.put(KEY_BASE64_FILE, base64Avatar);
            presenter.uploadAvatar(params);
        }
        return true;
    }

    /**
     * Submits any differences whenever the base class invokes this hook, regardless of edit mode;
     * the result is ignored.
     */
    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        try {
            submitChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGender(View v) {
        KeyboardUtils.hideSoftInput(getActivity(), nameView);
        DialogUtils.showListDialog(this, 18, getResources()
                .getStringArray(R.array.select_gender2), new DialogUtils.DialogClickListener2() {
            @Override
            public void onClick(Dialog dialog, int position) {
                showGender(position);
                dialog.dismiss();
            }
        });
    }

    public void onAvatar(View v) {
        KeyboardUtils.hideSoftInput(getActivity(), nameView);
        DialogUtils.showListDialog(this, 18,
                getResources().getStringArray(R.array.select_picture),
                new DialogUtils.DialogClickListener2() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        // Position 0 takes a photo and keeps the returned file path so that
                        // onActivityResult can crop it. Any other position opens the gallery.
                        if (position == 0) {
                            avatarPath = PhotoManager.openCamera(getActivity());
                        } else {
                            PhotoManager.openGallery(getActivity());
                        }
                        dialog.dismiss();
                    }
                });
    }

    public void onBirth(View v) {
        // hasDate is false when the stored birthday was missing or could not be parsed. The hour
        // and minute from the picker are ignored.
        boolean hasDate = birthYear != 0;
        BirthDatePickerDialog dialog = new BirthDatePickerDialog(getActivity(), hasDate, birthYear,
                birthMonth, birthDay);
        dialog.setDatePickerCallback(new BirthDatePickerDialog.DatePickerCallback() {
            @Override
            public void getDatePickerTime(int year, int month, int day, int hour, int minute) {
                if (checkBirthDate(year, month, day)) {
                    setBirthDate(year, month, day);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a yyyyMMdd string, so 2000, 3, 7 gives "20000307", parsed as midnight of that day. A
     * date is accepted only if it lies before now, so today normally passes. A parse failure
     * counts as invalid and shows the tip.
     */
    @SuppressLint("SimpleDateFormat")
    protected boolean checkBirthDate(int year, int month, int day) {
        // 判断出生日期是否早于当前日期
        boolean isBirthDay = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date curDate = Calendar.getInstance(Locale.CHINA).getTime();

        try {
            Date tempDate = format.parse(year + padTwo(month) + padTwo(day));
            if (tempDate.before(curDate)) {
                isBirthDay = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isBirthDay) {
            return true;
        } else {
            showTip("出生日期选择错误");
            return false;
        }
    }

    /**
     * Zero-pads single digits: 7 gives "07" and 12 gives "12".
     */
    protected String padTwo(int v) {
        return (v > 9 ? "" : "0") + v;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result is read from ImageSelector, and only the first selected image is
        // cropped.
        if (requestCode == 33) {// 选择图片
            if (resultCode == RESULT_OK) {
                ArrayList<ImageBean> imageDatas = ImageSelector.getSelectImageDatas();
                if (imageDatas.isEmpty()) {
                    return;
                }
                cropAvatar(imageDatas.get(0).getImagePath());
            }
        } else if (requestCode == 25) {// 拍照
            if (resultCode == RESULT_OK) {
                cropAvatar(avatarPath);
            } else {
                // A cancelled photo clears the path so that a stale file is not uploaded at the
                // next submit.
                avatarPath = null;
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // A cancelled crop comes back without data.
            Uri resultUri = Crop.getOutput(data);
            if (resultUri != null) {
                String path = resultUri.toString();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                if (7 > path.length()) {
                    return;
                }
                path = path.substring(7);
                avatarPath = path;
                showAvatarPreview(path);
            }
        }
    }

    /**
     * A missing or undecodable file leaves the current image in place. The bitmap is posted after
     * 50 ms, and the stream is closed in every case.
     */
    protected void showAvatarPreview(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final Bitmap bm = BitmapFactory.decodeStream(fis);
            if (bm == null) {
                return;
            }
            avatarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    avatarView.setImageBitmap(bm);
                }
            }, 50);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "old" keys hold the parsed stored birthday, and the "new" keys hold the date picked
        // in this session.
        outState.putInt("oldYear", birthYear);
        outState.putInt("oldMonth", birthMonth);
        outState.putInt("oldDay", birthDay);
        outState.putInt("newYear", newYear);
        outState.putInt("newMonth", newMonth);
        outState.putInt("newDay", newDay);
        outState.putString("name", nickName);
        outState.putString("path", avatarPath);
        outState.putInt(KEY_GENDER, gender);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        birthYear = savedInstanceState.getInt("oldYear");
        birthMonth = savedInstanceState.getInt("oldMonth");
        birthDay = savedInstanceState.getInt("oldDay");
        newYear = savedInstanceState.getInt("newYear");
        newMonth = savedInstanceState.getInt("newMonth");
        newDay = savedInstanceState.getInt("newDay");
        nickName = savedInstanceState.getString("name");
        avatarPath = savedInstanceState.getString("path");
        gender = savedInstanceState.getInt(KEY_GENDER);
        // restoreFields shows the stored birthday first; setBirthDate then overwrites it with any
        // picked date.
        restoreFields();
        if (newYear != 0) {
            setBirthDate(newYear, newMonth, newDay);
        }
    }

    /**
     * Every crop writes to the same output file from FileUtil.getAvadarPath. The square result
     * comes back under Crop.REQUEST_CROP.
     */
    private void cropAvatar(String path) {
        String avadarPath = FileUtil.getAvadarPath(this);
        Uri outputUri = Uri.fromFile(new File(avadarPath));
        Uri sourceUru = Uri.fromFile(new File(path));
        new Crop(sourceUru).output(outputUri).asSquare().start(this);
    }

    /**
     * Left empty because submitChanges calls showLoading itself before sending.
     */
    @Override
    public void startLoading() {
    }

    @Override
    public void stopLoading() {
        closeLoading();
    }

    /**
     * Only shows the message; the cached user and pendingParams stay unchanged.
     */
    @Override
    public void onFailed(String message, int requestCode) {
        showTip(message);
    }

    @Override
    public void onUploadSuccess(String result) {
        // The result is taken as the uploaded avatar's address. An empty result sends no update.
        if (pendingParams != null) {
            if (!TextUtils.isEmpty(result)) {
                pendingParams.put(KEY_AVATAR, result);
                presenter.updateUserInfo(user.getId(), pendingParams);
            }
        }
    }

    /**
     * The response's session token is set on the returned user before it is cached and stored.
     * Replacing the user field makes later submitChanges comparisons use the server's values. A
     * response without a user only shows the tip.
     */
    @Override
    public void onUpdateUserInfoSuccess(UserResponse res) {
        showTip(R.string.edit_user_info_success);
        if (res.getUser() != null) {
            User user = res.getUser();
            user.setSessionToken(res.getSessionToken());
            UserManager.updateUserInfo(getActivity(), res);
            GoHealthApplication.getInstance().setUser(user);
            this.user = user;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(UserInfoActivity.ACTION_UPDATE_HEALTH_PROFILE));
        }
    }

}
