/*
 * Reads the phone's address book and keeps a separate list of contacts the app has recorded.
 * getPhoneContacts queries phone-number rows through the ContentResolver and turns each row into a
 * Contact with a name and number. addContactRecord appends a contact unless one with the same name
 * and phone is already stored, and writes the list as JSON under KEY_DATA in the private file
 * CONTACTS_RECORD. getLocalContactList reads it back with Gson. Overloads without a Context use
 * the application instance.
 */
package cn.bratevel.gohealth.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class ContactRecordManager {

	/**
	 * The column order here fixes the index constants below, so reordering the array needs
	 * matching index changes.
	 */
	private static final String[] PROJECTION = new String[] {
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	/** 姓名 */
	private static final int NAME_INDEX = 0;

	/** 手机号 */
	private static final int PHONE_INDEX = 1;

	/** 头像ID */
	@SuppressWarnings("unused")
	private static final int PHOTO_ID_INDEX = 2;

	/** 联系人的ID */
	@SuppressWarnings("unused")
	private static final int CONTACT_ID_INDEX = 3;

	private static final String PREFS_NAME = "CONTACTS_RECORD";

	private static String dataKey = "KEY_DATA";

	/**
	 * 得到手机通讯录联系人信息
	 */
	public static ArrayList<Contact> getPhoneContacts(Context context) {

		// Each phone-number row becomes one Contact, so a person with two numbers appears twice.
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		ContentResolver resolver = context.getContentResolver();
		// Any exception, such as a SecurityException when the contacts permission is missing, is
		// only printed; the contacts read until then are still returned.
		try {
			// 获取手机联系人
			Cursor phoneCursor = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
					null, null, null);

			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONE_INDEX);
					// 得到联系人名称
					String contactName = phoneCursor.getString(NAME_INDEX);
					Contact contact = new Contact();
					contact.setName(contactName);
					contact.setPhone(phoneNumber);
					contacts.add(contact);

				}
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}

	protected static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static void addContactRecord(Context context, Contact taget) {
		if (taget == null) {
			return;
		}

		ArrayList<Contact> record = getLocalContactList(context);
		if (record == null) {
			record = new ArrayList<Contact>();
		}

		boolean isExist = false;
		for (Contact contact : record) {
			// TextUtils.equals treats two nulls as equal, so entries lacking a name or phone can
			// still match.
			if (TextUtils.equals(contact.getName(), taget.getName())
					&& TextUtils.equals(contact.getPhone(), taget.getPhone())) {
				isExist = true;
			}
		}
		// A duplicate leaves the stored list unchanged; a new contact goes at the end.
		if (!isExist) {
			record.add(taget);
			saveLocalContactList(context, record);
		}
	}

	private static void saveLocalContactList(Context context,
			ArrayList<Contact> result) {
		String json = null;

		json = FastJsonUtil.toJSONString(result);
		SharedPreferences perferences = getPreferences(context);
		perferences.edit().putString(dataKey, json).commit();

	}

	public static ArrayList<Contact> getLocalContactList(Context context) {
		String dataJson = "";
		SharedPreferences perferences = getPreferences(context);
		dataJson = perferences.getString(dataKey, dataJson);
		// Returns null when nothing is stored, rather than an empty list.
		if (TextUtils.isEmpty(dataJson)) {
			return null;
		} else {
			Gson gson = new Gson();
			// The list is stored by FastJson and read by Gson with ContactListTypeToken, so
			// elements come back as Contact objects.
			ArrayList<Contact> results = gson.fromJson(dataJson,
					new ContactListTypeToken().getType());
			return results;
		}
	}

	public static void clearPerference(Context context) {
		getPreferences(context).edit().clear().commit();
		File file = new File(getPerferencePath(context));
		if (file != null && file.exists())
			file.delete();
	}

	public static String getPerferencePath(Context context) {
		// Resolves to the preferences XML inside the app's data directory as reported by
		// ApplicationInfo.
		String ret = context.getApplicationInfo().dataDir
				+ "/shared_prefs/" + PREFS_NAME + ".xml";
		return ret;
	}

	public static void addContactRecord(Contact taget) {
		addContactRecord(GoHealthApplication.getInstance(), taget);
	}

	public static ArrayList<Contact> getLocalContactList() {
		return getLocalContactList(GoHealthApplication.getInstance());
	}
}
