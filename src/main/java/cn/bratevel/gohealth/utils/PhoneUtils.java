package cn.bratevel.gohealth.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

	public static boolean isMobilePhone(CharSequence phoneNo) {
		// Matches exactly eleven digits with a leading 1; spaces or prefixes fail.
		Pattern pattern = Pattern.compile("^((1))\\d{10}$");
		Matcher matcher = pattern.matcher(phoneNo);
		return matcher.matches();

	}

	/**
	 * A phone number as the contacts book may hold it ("+86 138-0013-8000") reduced to its digits
	 * without the country code ("13800138000"). Null gives "".
	 */
	public static String filterPhone(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replaceAll("\\D", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
