/*
 * Dialog offering four buttons: clear cached files, clear stored preferences, clear both, or
 * cancel. The constructor inflates the layout and wires every button to this dialog's own onClick.
 * It then sizes the window to the screen width and applies the menu animation style. Each clearing
 * branch hands the caller's Handler to FileUtil, either directly or through a Runnable. The dialog
 * is dismissed at once, without waiting for that work to finish.
 */
package cn.bratevel.gohealth.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.bratevel.gohealth.utils.FileUtil;

import com.obsarix.android.abo.R;

public class ClearCachePopupWindow extends Dialog implements View.OnClickListener {
	private Button btn_clear_all;
	private Button btn_clear_photo;
	private Button btn_clear_record;
	private Button btn_cancel;

	Handler handler;
	private View conentView;
	private Context context;

	@SuppressWarnings("deprecation")
	public ClearCachePopupWindow(Context context, Handler handler) {
		super(context, R.style.transparentFrameWindowStyle);
		// Must run before initViews, because the platform rejects a window feature request made
		// after setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.handler = handler;
		initViews();
		initPositionAndAnimation();
	}

	@SuppressLint("InflateParams")
	protected void initViews() {
		conentView = getLayoutInflater().inflate(R.layout.v2_clear_cache_popup_window, null);
		setContentView(conentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btn_clear_all = (Button) conentView.findViewById(R.id.btn_clear_all);
		btn_clear_photo = (Button) conentView.findViewById(R.id.btn_clear_photo);
		btn_clear_record = (Button) conentView.findViewById(R.id.btn_clear_record);
		btn_cancel = (Button) conentView.findViewById(R.id.btn_cancel);
		
		btn_cancel.setOnClickListener(this);
		btn_clear_all.setOnClickListener(this);
		btn_clear_photo.setOnClickListener(this);
		btn_clear_record.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	protected void initPositionAndAnimation() {
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		int screenHeight = size.y;
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
	    wl.x = 0;
	    // The vertical offset is set to the full display height, for example 1920 on a 1080x1920
	    // screen; the width fills the screen and the height wraps the inflated layout.
	    wl.y = screenHeight;
	    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
	    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			hideWindow();
			break;
		case R.id.btn_clear_all:
			// The Runnable given to cleanCache sends an empty message with what 1 to the caller's
			// handler; FileUtil decides when it runs.
			FileUtil.cleanCache(context, new Runnable() {
				public void run() {
					handler.sendEmptyMessage(1);
				}
			});
			// Clear-all runs both cleaners, and the preference cleaner gets the handler directly
			// rather than through a Runnable.
			FileUtil.cleanSharedPreference(context, handler);
			hideWindow();
			break;
		case R.id.btn_clear_photo:
			FileUtil.cleanCache(context, new Runnable() {
				public void run() {
					handler.sendEmptyMessage(1);
				}
			});
			hideWindow();
			break;
		case R.id.btn_clear_record:
			FileUtil.cleanSharedPreference(context, handler);
			hideWindow();
			break;
		default:
			break;
		}
	}

	private void hideWindow() {
		dismiss();
	}
}
