package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.base.application.GoHealthApplication;

/**
 * Keeps whether a doctor's invite arrived that the user has not looked at yet, once for the red
 * dot of the conversation list and once for the doctor list's "new contacts" row.
 */
public class InviteNotificationManager {
	private static final String PREFS = "invite_notification";
	private static final String KEY_CONTACT_DOCTOR = "contact_doctor_new_invite";
	private static final String KEY_DOCTOR_LIST = "doctor_list_new_invite";

	private static SharedPreferences prefs() {
		return GoHealthApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void receiveNewInvite() {
		prefs().edit().putBoolean(KEY_CONTACT_DOCTOR, true).putBoolean(KEY_DOCTOR_LIST, true).apply();
	}

	public static void clearAllRecord() {
		prefs().edit().clear().apply();
	}

	public static boolean getContactDoctorActivityNewInviteSetting() {
		return prefs().getBoolean(KEY_CONTACT_DOCTOR, false);
	}

	public static boolean getDoctorListActivityNewInviteSetting() {
		return prefs().getBoolean(KEY_DOCTOR_LIST, false);
	}
}
