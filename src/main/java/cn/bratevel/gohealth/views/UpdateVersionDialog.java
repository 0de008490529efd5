/*
 * Shows the update notice from UpdateChecker.versionInfo as a dialog-styled activity that only its
 * two buttons can close. Cancel closes it, or, on a forced update, sends the user home and exits
 * the process. Download starts UpdateService with the release repository, unless the system
 * download provider is disabled; in that case the user is sent to its settings and the dialog
 * stays open. versionInfo must be set before this activity starts, because onCreate reads it.
 */
package cn.bratevel.gohealth.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.update.UpdateChecker;
import cn.bratevel.gohealth.update.UpdateService;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

public class UpdateVersionDialog extends BaseActivity{
	private TextView conentText;//版本更新描述
	private Button cancelText;//取消按钮
	private Button okText;//下载按钮
	public static Intent forwradToUpdateVersionDialog(Context context){
		return new Intent(context,UpdateVersionDialog.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTheme();
		// Together with the empty onBackPressed, this keeps the user from dismissing the notice
		// without choosing a button.
		setFinishOnTouchOutside(false);
		initViews();
	}
	@Override
	public void onBackPressed() {
		//防止点击后退键退出更新版本dialog
	}
	private void initTheme() {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_update_dialog);
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值 
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;  
		p.width = ViewGroup.LayoutParams.MATCH_PARENT; 
		getWindow().setAttributes(p);  
	}
	protected void initViews() {
		findViewById();
		fillView();
	}
	private void findViewById() {
		conentText = (TextView) findViewById(R.id.text_content);
		cancelText = (Button) findViewById(R.id.btn_cancle);
		okText = (Button) findViewById(R.id.btn_ok);
		cancelText.setOnClickListener(new OnceOnClickListener() {
			
			@Override
			public void onClickOnce(View v) {
				// A forceUpdate of 1 launches the home screen and ends the process, so declining
				// leaves the app closed.
				if (UpdateChecker.versionInfo.getForceUpdate() == 1) {
					//强制升级,直接关闭应用
					Intent startMain = new Intent(Intent.ACTION_MAIN);  
			        startMain.addCategory(Intent.CATEGORY_HOME);  
			        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivity(startMain);  
			        System.exit(0);  
				} else {
					finish();
				}
			}
		});
		okText.setOnClickListener(new OnceOnClickListener() {
			
			@Override
			public void onClickOnce(View v) {
				int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
				// Any of the three disabled states counts as unavailable, and the dialog stays
				// open so the user can tap again after enabling the provider.
				if ((state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) ||
						(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) ||
						(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
					//引导用户开下载管理器
					Toast.makeText(UpdateVersionDialog.this, "请先启用下载管理器", 2000).show();
					openDownManager();
					return;
				} else {
					// The repository value from versionInfo is handed to UpdateService, and the
					// dialog closes once the service has been asked to start.
					Intent intent = UpdateService.startUpdateService(UpdateVersionDialog.this,UpdateChecker.versionInfo.getRepository());
					startService(intent);
					finish();
				}
			}
		});
	}
	private void fillView() {
		String remark = UpdateChecker.versionInfo.getRemark();
		// Turns literal backslash-n pairs in the remark into real line breaks, and the remark must
		// not be null.
		conentText.setText(remark.replace("\\n", "\n"));
	}
	final void openDownManager() {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
            // Falls back to the general application list when the details screen for the download
            // provider cannot be opened.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        }
	}
}
