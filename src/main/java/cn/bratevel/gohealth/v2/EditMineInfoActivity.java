/*
 * Shows the signed-in user's profile and lets it be edited and saved. onCreate reads the cached
 * user, fills the views in loadUserInfo and starts read-only. The header's right button switches
 * to editing, and a second press calls saveChanges. Picked values wait in the pending and new
 * fields until submitChanges compares them with the cached user. It then sends either a PATCH
 * through UpdateTask or, when a cropped avatar exists, a multipart upload first. The avatar
 * arrives through onActivityResult from the picker flows and then the cropper, and the pending
 * fields survive recreation through onSaveInstanceState and onRestoreInstanceState.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.ImageBean;
import cn.bratevel.gohealth.data.User;
import cn.bratevel.gohealth.net.HttpUtil;
import cn.bratevel.gohealth.network.MultipartPostRequest;
import cn.bratevel.gohealth.network.SignedUrlRequest;
import cn.bratevel.gohealth.responese.UserInfoResponse;
import cn.bratevel.gohealth.utils.Base64Util;
import cn.bratevel.gohealth.utils.BitmapUtils;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;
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

import org.json.JSONObject;

public class EditMineInfoActivity extends BaseActivity {

	public static final String TAG = "EditMineInfoActivity";

	public static final int REQUEST_CODE_EDIT = 0x1300;

	public static final String KEY_NAME = "name";

	public static final String KEY_PHONE = "phone";

	public static final String KEY_BIRTHDAY = "birthday";

	public static final String KEY_AVATAR = "avatar";

	public static final String KEY_GENDER = "gender";

	public static final String KEY_FILE = "file";

	public static final String KEY_EXT = "ext";

	public static final String KEY_BASE64_FILE = "base64File";

	public static final String KEY_SESSION_TOKEN = "sessionToken";

	/**
	 * Shows the remote avatar, or after cropping the local file held in avatarPath.
	 */
	RoundedLocalImageView avatarView;

	// tmp saved number date and string date

	private int newYear;

	/**
	 * Together with newYear and newDay, set only by setBirthDate; a non-zero newYear marks that
	 * the user picked a date, which is what makes submitChanges send a birthday.
	 */
	private int newMonth;

	private int newDay;

	/**
	 * Original birthday parsed in loadUserInfo; all three stay 0 when parsing fails, which onBirth
	 * and applySavedState treat as no known birthday.
	 */
	private int oldYear;

	private int oldMonth;

	private int oldDay;

	/**
	 * Gender code to send: 2 for array index 0, 1 for index 1, 0 until setGender has run.
	 */
	private int pendingGender;

	/**
	 * Local path of the cropped avatar file; when non-empty, submitChanges scales and uploads it.
	 */
	String avatarPath;

	/**
	 * Read from nameEdit in submitChanges and kept across recreation.
	 */
	private String pendingName;

	private EditText nameEdit;

	private TextView birthdayText;

	private TextView phoneText;

	private TextView genderText;

	private View avatarLayout;

	private View birthdayLayout;

	private View genderLayout;

	private User currentUser;

	/**
	 * True while the fields are enabled; decides whether the header's right button saves or
	 * switches to editing.
	 */
	private boolean editing;

	private CommonHeaderBarView headerBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before loadUserInfo, which dereferences currentUser.
		currentUser = UserManager.getUserInfo(getActivity());
		setContentView(R.layout.activity_edit_mine_info);
		initViews();
		loadUserInfo();
		if (savedInstanceState != null) {
			applySavedState();
		}
		// The screen always starts read-only, even after recreation.
		setEditable(false);
	}

	/**
	 * Looks up the views the rest of the class uses; both avatar views are drawn as ovals with a
	 * translucent white border, and the default one is hidden.
	 */
	protected void initViews() {
		// init default view
		RoundedLocalImageView defaultIdcon = (RoundedLocalImageView) findViewById(R.id.icon_default_avatar);
		defaultIdcon.setOval(true);
		defaultIdcon.setBorderColor(0x99ffffff);
		defaultIdcon.setBorderWidth(R.dimen.user_icon_border);
		defaultIdcon.setVisibility(View.GONE);

		avatarView = (RoundedLocalImageView) findViewById(R.id.icon_avatar);
		avatarView.setOval(true);
		avatarView.setBorderColor(0x99ffffff);
		avatarView.setBorderWidth(R.dimen.user_icon_border);

		nameEdit = (EditText) findViewById(R.id.text_name);
		birthdayText = (TextView) findViewById(R.id.text_date);
		phoneText = (TextView) findViewById(R.id.text_phone);
		genderText = (TextView) findViewById(R.id.text_gender);
		headerBar = (CommonHeaderBarView) findViewById(R.id.headerbar);

		// init layout
		avatarLayout = findViewById(R.id.layout_avadar);
		birthdayLayout = findViewById(R.id.layout_date);
		genderLayout = findViewById(R.id.layout_gender);
	}

	/**
	 * Sets editing, the header's right label (save or edit) and the enabled state of the avatar,
	 * name, gender and birthday controls; the null checks let it run before views exist.
	 */
	private void setEditable(boolean editable) {
		editing = editable;
		if (editing) {
			if (headerBar != null) {
				headerBar.setRightText(getString(R.string.edit_mine_right_title_save));
			}
			if (avatarLayout != null) {
				avatarLayout.setEnabled(true);
			}
			if (nameEdit != null) {
				nameEdit.setEnabled(true);
			}
			if (genderText != null) {
				genderText.setEnabled(true);
			}
			if (birthdayLayout != null) {
				birthdayLayout.setEnabled(true);
			}
			if (genderLayout != null) {
				genderLayout.setEnabled(true);
			}
		} else {
			if (headerBar != null) {
				headerBar.setRightText(getString(R.string.edit_mine_right_title_edit));
			}
			if (avatarLayout != null) {
				avatarLayout.setEnabled(false);
			}
			if (nameEdit != null) {
				nameEdit.setEnabled(false);
			}
			if (genderText != null) {
				genderText.setEnabled(false);
			}
			if (birthdayLayout != null) {
				birthdayLayout.setEnabled(false);
			}
			if (genderLayout != null) {
				genderLayout.setEnabled(false);
			}
		}
	}

	/**
	 * While editing this saves, and saveChanges flips back to read-only only after submitChanges
	 * accepts the input, so an empty name keeps the form editable.
	 */
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		if (editing) {
			saveChanges();
		} else {
			setEditable(!editing);
		}
	}

	/**
	 * Pushes pending values back into the views. The picked birthday overrides the original when
	 * both exist; stored gender 2 maps back to index 0 and 1 to index 1, while 0 leaves the gender
	 * text unchanged.
	 */
	protected void applySavedState() {
		if (!TextUtils.isEmpty(pendingName)) {
			nameEdit.setText(pendingName);
		}
		if (!TextUtils.isEmpty(this.avatarPath)) {
			showAvatar(avatarPath);
		}
		if (oldYear != 0) {
			String showBirthDate = DateUtils.changeStrFromNumber2(oldYear, oldMonth, oldDay);
			birthdayText.setText(showBirthDate);
		}
		if (newYear != 0) {
			birthdayText.setText(DateUtils.changeStrFromNumber2(newYear, newMonth, newDay));
		}
		if (pendingGender != 0) {
			if (pendingGender == 2) {
				setGender(0);
			} else if (pendingGender == 1) {
				setGender(1);
			}
		}
	}

	/**
	 * 加载用户信息
	 */
	protected void loadUserInfo() {
		// The phone row shows the username, which also stands in when the name is empty.
		phoneText.setText(currentUser.getUsername());
		String name = currentUser.getName();
		if (TextUtils.isEmpty(name)) {
			name = currentUser.getUsername();
		}
		nameEdit.setText(name);
		String avatar = currentUser.getAvatar();
		if (TextUtils.isEmpty(avatar)) {
			avatarView.setImageResource(R.drawable.me_icon_portrait);
		} else {
			// Fetches the remote avatar at 200 by 200; AvatarImageListener receives the result.
			RequestManager.getImageLoader(getActivity()).get(avatar, new AvatarImageListener(this), 200, 200);
		}
		int gender = currentUser.getGender();
		if (gender != 0) {
			// Stored gender to array index: 1 gives 1, 2 gives 0; setGender then seeds
			// pendingGender with the same code, so an untouched gender is not resent.
			setGender(gender % 2);
		}
		birthdayText.setText(DateUtils.showDate3(currentUser.getBirthday()));
		try {
			// Reads fixed positions, so a birthday such as "1990-05-12" yields 1990, 5 and 12. A
			// null, shorter or non-numeric string throws and is swallowed, leaving the old fields
			// at 0.
			String date = currentUser.getBirthday();
			this.oldYear = Integer.parseInt(date.substring(0, 4));
			this.oldMonth = Integer.parseInt(date.substring(5, 7));
			this.oldDay = Integer.parseInt(date.substring(8, 10));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the new fields change, so onBirth still reopens the picker at the original date.
	 */
	protected void setBirthDate(int year, int month, int day) {
		this.newDay = day;
		this.newYear = year;
		this.newMonth = month;

		String text = DateUtils.changeStrFromNumber2(year, month, day);
		birthdayText.setText(text);
	}

	/**
	 * gender is an index into select_gender2; index 0 is stored as code 2 and index 1 as code 1.
	 */
	protected void setGender(int gender) {
		String[] texts = getResources().getStringArray(R.array.select_gender2);
		genderText.setText(texts[gender]);
		pendingGender = gender == 0 ? 2 : 1;
	}

	/**
	 * Leaves editing only when submitChanges returns true; an exception while building the
	 * request, such as reading the avatar file, is printed and keeps the form editable.
	 */
	private void saveChanges() {
		KeyboardUtils.hideSoftInput(getActivity(), nameEdit);
		try {
			if (submitChanges()) {
				setEditable(!editing);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the update from what changed and starts sending it. Returns false only for an empty
	 * name; with nothing changed it sends nothing yet returns true, so the caller leaves editing.
	 * The server's answer arrives later in UpdateTask or the upload listeners.
	 */
	protected boolean submitChanges() throws Exception {
		JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
		pendingName = nameEdit.getText().toString();
		if (TextUtils.isEmpty(pendingName)) {
			showTip("昵称不能为空！");
			return false;
		}
		boolean submit = false;
		if (!pendingName.equals(currentUser.getName())) {
			json.put(KEY_NAME, pendingName);
			submit = true;
		}
		// The phone goes into every body, changed or not.
		json.put(KEY_PHONE, currentUser.getPhone());
		if (newYear != 0) {
			json.put(KEY_BIRTHDAY, DateUtils.changeStrFromNumber(newYear, newMonth, newDay));
			submit = true;
		}
		if (pendingGender != currentUser.getGender()) {
			json.put(KEY_GENDER, this.pendingGender);
			submit = true;
		}

		// get Base64 avatar
		String base64File = null;
		if (!TextUtils.isEmpty(this.avatarPath)) {
			// The image is scaled to another file first; a null result skips the avatar rather
			// than sending the original.
			String scale = BitmapUtils.scale(getActivity(), avatarPath);
			if (scale != null) {
				FileInputStream fis = new FileInputStream(scale);
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				base64File = Base64Util.encode(buffer);
				fis.close();
				submit = true;
			}
		}

		if (submit) {
			showLoading();
			if (currentUser == null) {
				currentUser = UserManager.getUserInfo(getActivity());
			}
			final String url = String.format(ApiUrls.URL_USER_INFO, currentUser.getId());
			if (TextUtils.isEmpty(base64File)) {
				// Without a new image the existing avatar URL is resent with the other fields.
				String avatar = currentUser.getAvatar();
				if (!TextUtils.isEmpty(avatar)) {
					json.put(KEY_AVATAR, avatar);
				}
				UpdateTask updateTask = new UpdateTask();
				UpdateRequest request = new UpdateRequest(url, json);
				updateTask.execute(request);
			} else {
				// upload the avatar as base64
				HashMap<String, String> params = RequestUtils.getBasicParams(this);
				params.put(KEY_EXT, "jpg");
				params.put(KEY_BASE64_FILE, base64File);

				// Cancelling by the same tag drops any upload still in flight from an earlier
				// save; AvatarUploadListener is handed the prepared body and the profile URL.
				RequestManager.cancel("0x2000");
				String postUrl = ApiUrls.URL_UPLOAD_FILE;
				AvatarUploadListener l = new AvatarUploadListener(this, json, url);

				MultipartPostRequest r = new MultipartPostRequest(postUrl, params, l, new AvatarUploadErrorListener(this));
				r.setTag("0x2000");
				RequestManager.go(r);
			}
		}
		return true;
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		try {
			submitChanges();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onGender(View view) {
		KeyboardUtils.hideSoftInput(getActivity(), nameEdit);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// GenderSelectListener receives the chosen index into select_gender2.
		builder.setItems(R.array.select_gender2, new GenderSelectListener(this));
		builder.setTitle(R.string.order_start_select_sex);
		builder.create().show();
	}

	public void onAvatar(View view) {
		KeyboardUtils.hideSoftInput(getActivity(), nameEdit);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.select_picture, new PictureSelectListener(this));
		builder.setTitle(R.string.edit_mine_select_pic);
		builder.create().show();
	}

	public void onBirth(View view) {
		// Opens at the original birthday; showWhenInit is false when it could not be parsed and
		// oldYear is 0.
		boolean showWhenInit = oldYear != 0;
		BirthDatePickerDialog dialog = new BirthDatePickerDialog(getActivity(), showWhenInit, this.oldYear, this.oldMonth,
				this.oldDay);
		dialog.setDatePickerCallback(new BirthDatePickerCallback(this));
		dialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	protected boolean isValidBirthDate(int year, int monthOfYear, int dayOfMonth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date nowTime = Calendar.getInstance(Locale.CHINA).getTime();
		try {
			String dateString = new StringBuilder().append(year).append(padTwoDigits(monthOfYear))
					.append(padTwoDigits(dayOfMonth)).toString();
			Date birthTime = format.parse(dateString);
			if (birthTime.before(nowTime)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		showTip("出生日期选择错误");
		return false;
	}

	/**
	 * Left-pads with one zero below 10: 5 gives "05", 12 gives "12".
	 */
	protected String padTwoDigits(int number) {
		String prefix = number > 9 ? "" : "0";
		return new StringBuilder().append(prefix).append(number).toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 33: images picked through ImageSelector; only the first is cropped. 25: avatarPath
		// must already hold the target file. On cancel it is cleared, so a stale path is not
		// uploaded later.
		if (requestCode == 33) {
			if (resultCode == RESULT_OK) {
				ArrayList<ImageBean> datas = ImageSelector.getSelectImageDatas();
				if (!datas.isEmpty()) {
					String path = datas.get(0).getImagePath();
					startCrop(path);
				}
			}
		} else if (requestCode == 25) {
			if (resultCode == RESULT_OK) {
				startCrop(avatarPath);
			} else {
				avatarPath = null;
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			// The cropped output is used only on RESULT_OK; cancelling the cropper keeps any
			// earlier avatarPath.
			Uri result = resultCode == RESULT_OK ? Crop.getOutput(data) : null;
			if (result != null) {
				String absoluteFilePath = result.toString();
				if (!TextUtils.isEmpty(absoluteFilePath)) {
					int index = absoluteFilePath.length();
					int from = 7;
					if (from <= index) {
						absoluteFilePath = absoluteFilePath.substring(from);
						avatarPath = absoluteFilePath;
						showAvatar(avatarPath);
					}
				}
			}
		}
	}

	/**
	 * Decodes the whole file and shows it; a missing file or undecodable image leaves the current
	 * avatar, and the stream is closed in finally either way.
	 */
	protected void showAvatar(String absoluteFilePath) {
		File file = new File(absoluteFilePath);
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null) {
						avatarView.setImageBitmap(bitmap);
					}
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves every pending edit so a recreated activity can restore the user's unsaved choices.
		outState.putInt("oldYear", oldYear);
		outState.putInt("oldMonth", oldMonth);
		outState.putInt("oldDay", oldDay);
		outState.putInt("newYear", newYear);
		outState.putInt("newMonth", newMonth);
		outState.putInt("newDay", newDay);
		outState.putString("name", pendingName);
		outState.putString("path", avatarPath);
		outState.putInt("gender", pendingGender);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		oldYear = savedInstanceState.getInt("oldYear");
		oldMonth = savedInstanceState.getInt("oldMonth");
		oldDay = savedInstanceState.getInt("oldDay");
		newYear = savedInstanceState.getInt("newYear");
		newMonth = savedInstanceState.getInt("newMonth");
		newDay = savedInstanceState.getInt("newDay");
		pendingName = savedInstanceState.getString("name");
		avatarPath = savedInstanceState.getString("path");
		// Keeps the current pendingGender when the key is absent.
		pendingGender = savedInstanceState.getInt("gender", pendingGender);
		// Applies the restored values to the views once the fields hold them.
		applySavedState();
	}

	/**
	 * Crops the source into a square written to the avatar path from FileUtil; the result returns
	 * to onActivityResult under Crop.REQUEST_CROP.
	 */
	private void startCrop(String imagePath) {
		String path = FileUtil.getAvadarPath(this);
		Uri to = Uri.fromFile(new File(path));
		Uri from = Uri.fromFile(new File(imagePath));
		new Crop(from).output(to).asSquare().start(this);
	}

	/**
	 * logout for current user
	 */
	private void logoutUser() {
		// Clears the local session and leaves the screen.
		AccountManager.logout(this);
		onBackPressed();
	}

	/**
	 * logout for network
	 */
	public void logout(View view) {
		// Local logout comes first, so the user leaves at once whatever the server replies; the
		// server request then goes out under tag "0x1301", which cancels any earlier one.
		this.logoutUser();

		final String tag = "0x1301";
		RequestManager.cancel(tag);
		SignedUrlRequest r = new SignedUrlRequest(getActivity(), ApiUrls.URL_LOGOUT, new LogoutListener(this),
				new LogoutErrorListener(this));
		r.setTag(tag);
		RequestManager.go(r);
	}

	/**
	 * Carries the PATCH target and body into UpdateTask.
	 */
	class UpdateRequest {

		String url;

		JSONObject body;

		public UpdateRequest(String url, JSONObject body) {
			this.url = url;
			this.body = body;
		}
	}

	/**
	 * Sends the PATCH off the main thread; onPostExecute handles the parsed response on the main
	 * thread.
	 */
	class UpdateTask extends AsyncTask<UpdateRequest, Void, UserInfoResponse> {

		@Override
		protected UserInfoResponse doInBackground(UpdateRequest... reqs) {
			return sendRequest(reqs);
		}

		@Override
		protected void onPostExecute(UserInfoResponse r) {
			handleResult(r);
		}

		/**
		 * Only the first request is sent; a failed call is printed and leaves res null, which is
		 * still passed to FastJsonUtil.
		 */
		protected UserInfoResponse sendRequest(UpdateRequest... reqs) {
			String res = null;
			try {
				res = HttpUtil.executeHttpPatch(reqs[0].url, reqs[0].body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return FastJsonUtil.fromJson(res, UserInfoResponse.class);
		}

		/**
		 * Does nothing once the activity is finishing. On success the cached user is refreshed
		 * from the response; on failure a tip is shown, and a login timeout also opens the login
		 * screen.
		 */
		protected void handleResult(UserInfoResponse r) {
			if (!isFinishing()) {
				closeLoading();
				if (r != null) {
					if (r.isOk()) {
						showTip(R.string.edit_user_info_success);
						UserManager.updateUserInfo(getActivity(), r);
					} else {
						showTip(R.string.edit_user_info_failed);
						if (AccountManager.isLoginOvertime(getActivity(), r)) {
							Navigator.toLoginActiviy(getActivity());
						}
					}
				} else {
					showTip(R.string.edit_user_info_failed);
				}
			}
		}
	}
}
