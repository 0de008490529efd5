// Stand-in for the Alipay SDK payment task and the Alipay app behind it. It is billing, so it never
// pays: every payment answers resultStatus 6001 (the user cancelled), as a string in Alipay's form
// "resultStatus={6001};memo={...};result={}" (pay) or as a map of the same keys (payV2). Nothing in
// the program changes the answer; only test code may, through the field resultStatus (reflection).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String resultStatus = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = payV2(orderInfo, isShowPayLoading);
		return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo") + "};result={" + result.get("result") + "}";
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		String status = resultStatus;
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", status);
		result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
		result.put("result", "");
		return result;
	}
}
