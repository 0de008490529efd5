/*
 * Parses the Alipay answer string into its status, result and memo parts, and toString rebuilds
 * that same form. The constructor splits the string on semicolons and sends each part, chosen by
 * its key prefix, to getValue, which strips the key, the equals sign and the braces.
 */
package cn.bratevel.gohealth.module.payment.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer string, "resultStatus={9000};memo={...};result={...}", split into its three
 * parts. resultStatus 9000 is paid, 8000 is still being confirmed, anything else is not paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// Null or empty input leaves all three fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus has to be tested before result, because a "resultStatus={...}" part
			// also starts with "result" and would otherwise be stored as result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		// Example: for "memo={ok}" the prefix "memo={" has length 6 and the last } is at index 8,
		// so the value is "ok"; a part without the braces gives "".
		int end = content.lastIndexOf("}");
		return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		// Fields that were never set print as the word null.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
