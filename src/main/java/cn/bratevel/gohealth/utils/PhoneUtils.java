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
}
