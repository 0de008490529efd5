/*
 * Edits a Contact passed under CONTACT_KEY, or a new one when none is passed, and returns it to
 * the caller with RESULT_OK under the extra "contact". Name and phone are taken from the text
 * fields at save time, while gender is written into the contact as soon as it is picked from the
 * dialog.
 */
package cn.bratevel.gohealth.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;

/**
 * 联系人设置界面。
 */
public class EditContactActivity extends BaseActivity {
	
	/**
	 * 发起新增联系人的请求代码
	 */
	public static final int REQUEST_CODE = 0x700;
	
	/**
	 * <p>修改已有联系人时传递的参数名称，该参数对应的Value代表联系人实例</p>
	 * <p>如果不传入该参数，表示新增联系人信息</p>
	 */
	public static final String CONTACT_KEY = "KEY_CONTACT";
	
	EditText nameInput, phoneInput;
	TextView genderText;
	Contact contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取界面中传递的数据
		contact = (Contact) getIntent().getSerializableExtra(CONTACT_KEY);
		// 设置当前的Content视图
		setContentView(R.layout.activity_edit_contact);
		
		// 初始化界面元素集合
		findViews();
		
		// 恢复已有数据
		if (contact == null) {
			contact = new Contact();
		} else {
			String name = contact.getName();
			String phone = contact.getPhone();
			// A stored gender of 1 shows array entry 1; every other value, including 0, shows
			// entry 0, the reverse of the mapping in applyGender.
			int gender = contact.getGender() == 1 ? 1 : 0;
			nameInput.setText(name);
			phoneInput.setText(phone);
			String[] sexs = getResources().getStringArray(R.array.select_gender);
			genderText.setText(sexs[gender]);
		}
	}

	/**
	 * 性别选择按钮的点击事件处理。
	 * @param v
	 */
	public void onSelectSex(View v) {
		Builder builder = new Builder(getActivity());
		builder.setItems(R.array.select_gender, new ContactEditDialogClickListener(this));
		builder.setTitle(R.string.order_start_select_sex);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected boolean validateInput(String name,String phone) {
		// Checks run in the order name, phone, phone format, gender; the first failure shows its
		// tip and the save stops.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.toString())) {
			showTip(R.string.error_name_empty);
			return false;
		}
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.toString())) {
			showTip(R.string.error_phone_empty);
			return false;
		}
		if (!PhoneUtils.isMobilePhone(phone)) {
			showTip(R.string.error_phone_invalid);
			return false;
		}
		
		// Gender 0 counts as not chosen; applyGender only ever stores 1 or 2.
		if (contact.getGender() == 0) {
			showTip(R.string.error_contact_empty);
			return false;
		}
		return true;
	}
	
	/**
	 * 底部保存按钮的点击事件处理。
	 * @param v
	 */
	public void onOk(View v) {
		String name = nameInput.getText().toString();
		String phone = phoneInput.getText().toString();
		if (validateInput(name,phone)) {
			// 更新联系人数据
			contact.setName(name);
			contact.setPhone(phone);
			
			// 解析数据并返回结果
			Intent intent = new Intent();
			intent.putExtra("contact", contact);
			// The result is set before onBackPressed so it is delivered when this screen closes.
			setResult(Activity.RESULT_OK, intent);
			
			onBackPressed();
		}
	}
	
	protected void applyGender(int which) {
		String[] sexs = getResources().getStringArray(R.array.select_gender);
		genderText.setText(sexs[which]);
		// Dialog index 0 is stored as 2 and any other index as 1, so a pick always replaces 0 and
		// passes the gender check.
		contact.setGender(which == 0 ? 2 : 1);
	}
	
	protected void findViews() {
		nameInput = (EditText) findViewById(R.id.edit_name);
		phoneInput = (EditText) findViewById(R.id.edit_phone);
		genderText = (TextView) findViewById(R.id.text_gender);
	}
	
}
