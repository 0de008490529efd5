/*
 * Displays the "msg" string extra of a system message under a fixed title. When a new intent
 * arrives for an existing instance, it replaces the text with that intent's message.
 */
package cn.bratevel.gohealth.module.im.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;

import com.obsarix.android.abo.R;

public class SystemMsgActivity extends BaseActivity {
    private TextView msgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        showMessage(getIntent());
    }

    private void showMessage(Intent intent) {
        // Only a null intent closes the screen; a missing "msg" extra just leaves the text empty.
        if (intent == null) {
            finish();
            return;
        }
        String msg = intent.getStringExtra("msg");
        msgView.setText(msg);
    }

    private void initViews() {
        setContentView(R.layout.layout_system_msg);
        setMiddleText("系统消息");
        msgView = (TextView) findViewById(R.id.msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showMessage(intent);
    }
}
