/*
 * Fetches health calendar entries from /v3/calendars and shows one in a centred dialog that is
 * reused. getHealthCalendar sends the version stored in preferences, shows the first entry
 * returned, and then stores the response's version so the next request reports it.
 * getHealthCalendarDetail fetches a single entry by id. Both parse the result in the success
 * callback and pass it to showInfoDialog, which builds the dialog on first use and refills its
 * fields on each call. Parse failures are caught and printed, and request errors are logged under
 * the same tag.
 */
package cn.bratevel.gohealth.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.HealthCalendar;
import cn.bratevel.gohealth.module.network.model.HealthCalendarResponse;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.utils.PreferenceUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 健康日历管理类
 * */
public class HealthCalendarDialogManager {

	private Context context;
	private Dialog dialog;
	/**
	 * Filled when the dialog is first built and used by every later showInfoDialog call.
	 */
	private HealthCalendarViews views;

	public HealthCalendarDialogManager(Context context) {
		this.context = context;
	}

	class HealthCalendarViews {
		TextView titleView;
		TextView contentView;
		TextView yearView;
		TextView dateView;
		View closeView;
	}

	/**
	 * 健康日历里面记录的 version 字段
	 * */
	public static final String LOCAL_VERSION_KEY = "share_key_health_calendar_local_version";

	/**
	 * 获取健康日历详情
	 * 
	 * @param id 日历id
	 * */
	public HttpRequest getHealthCalendarDetail(String id) {
		// A null or empty id returns null and sends no request, so callers must allow for a null
		// return.
		if (TextUtils.isEmpty(id))
			return null;
		HttpRequest request = new HttpRequest(context, String.format("/v3/calendars/%s", id));
		request.setHttpEventListener(new HttpRequest.RequestCallback() {

			@Override
			public void requestDidStart() {
				
			}

			@Override
			public void requestDidSuccessful(Response response) {
				try {
					// Takes the "calendar" member of the result, turns it back into a JSON string
					// and parses that into the model. Any exception here falls into the catch, and
					// no dialog appears.
					HealthCalendar calendar = JsonUtils.fromJson(
							response.getResult().get("calendar").toString(),
							HealthCalendar.class);
					showInfoDialog(calendar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestDidError(Response response) {
				GoLog.e("健康日历", "获取健康日历详情失败");
			}
		});
		request.startGetRequest();
		return request;
	}
	
	/**
	 * 获取健康日历
	 * <p>version字段会自动从本地读取并发送给服务器</p>*/
	public HttpRequest getHealthCalendar() {
		HttpRequest request = new HttpRequest(context, "/v3/calendars");
		// If no version has been stored yet, as on first use, an empty string is sent.
		request.addParam("version", 
				PreferenceUtils.getCommonParam(LOCAL_VERSION_KEY, ""));
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			
			@Override
			public void requestDidStart() {
				
			}
			
			@Override
			public void requestDidSuccessful(Response response) {
				try {
					HealthCalendarResponse healthCalendarResponse = JsonUtils.fromJson(
							response.getResult().toString(), HealthCalendarResponse.class);
					// A null response, a null calendar list or an empty one shows nothing and
					// leaves the stored version unchanged.
					if (healthCalendarResponse != null && 
							healthCalendarResponse.getCalendars() != null && 
							healthCalendarResponse.getCalendars().size() != 0) {
						
						// Only index 0 is shown, and any further entries are skipped.
						ArrayList<HealthCalendar> calendarList = healthCalendarResponse.getCalendars();
						// 本次只显示第一个信息
						showInfoDialog(calendarList.get(0));
						// 更新本地信息日期版本号
						PreferenceUtils.saveCommonParam(LOCAL_VERSION_KEY, 
								healthCalendarResponse.getVersion());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestDidError(Response response) {
				GoLog.e("健康日历", "获取健康日历失败");
			}
		});
		request.startGetRequest();
		return request;
	}

	/**
	 * 健康日历dialog
	 * */
	public void showInfoDialog(HealthCalendar healthCalendar) {
		// A null entry returns without creating or showing the dialog.
		if (healthCalendar == null)
			return;

		if (dialog == null) {
			views = new HealthCalendarViews();

			dialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(
					R.layout.health_tips_dialog, null);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			// The back key closes the dialog, but a touch outside it does not.
			dialog.setCanceledOnTouchOutside(false);

			// The views are looked up through the dialog, which works because setContentView has
			// already run.
			views.titleView = (TextView) dialog.findViewById(R.id.tv_title);
			views.contentView = (TextView) dialog.findViewById(R.id.tv_content);
			views.dateView = (TextView) dialog.findViewById(R.id.tv_date);
			views.yearView = (TextView) dialog.findViewById(R.id.tv_year);
			views.closeView = dialog.findViewById(R.id.iv_close);

			views.closeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// 设置弹出框的宽度
			WindowManager m = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display d = m.getDefaultDisplay();
			Point size = new Point();
			d.getSize(size);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// On a display 720 px wide the dialog gets 648 px.
			lp.width = (int) (size.x * 0.9f);
			dialog.onWindowAttributesChanged(lp);
		}

		views.titleView.setText("");
		views.contentView.setText("");
		views.dateView.setText("");
		views.yearView.setText("");

		views.titleView.setText(healthCalendar.getTitle());
		views.contentView.setText(healthCalendar.getContent());
		String displayTime = healthCalendar.getDisplayTime();
		StringBuilder sb = new StringBuilder();
		// Builds the month, 月, the day of the month and 日, then two spaces and the text from
		// DateUtils.getWeek. For month 3 and day 8 the line starts "3月8日".
		sb.append(DateUtils.getMonth(displayTime)).append("月")
		.append(DateUtils.getDayOfMonth(displayTime)).append("日")
		.append("  ").append(DateUtils.getWeek(displayTime, 1));
		views.dateView.setText(sb);
		sb = new StringBuilder();
		// The year line is the year followed by 年, and the solar term follows after two spaces
		// only when it is non-empty.
		sb.append(DateUtils.getYear(displayTime)).append("年");
		if (!TextUtils.isEmpty(healthCalendar.getSolarTerm())) 
			sb.append("  ").append(healthCalendar.getSolarTerm());
		views.yearView.setText(sb);
		dialog.show();
	}
}
