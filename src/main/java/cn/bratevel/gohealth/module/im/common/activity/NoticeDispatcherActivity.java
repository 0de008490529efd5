/*
 * Routes a tap on a message notification. A logged-in user goes to ChatActivity with the session
 * id and mode copied over; anyone else goes to CoverActivity. The dispatcher then finishes itself
 * so it does not stay in the back stack.
 */
package cn.bratevel.gohealth.module.im.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bratevel.gohealth.CoverActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.im.chat.activity.ChatActivity;

/**
 * 消息通知根据用户登录状态的分发页面
 */
public class NoticeDispatcherActivity extends Activity {
    private int sessionId;
    private boolean chatModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // sessionId defaults to -1 and model defaults to false when they are absent, and both are
        // passed on unchanged.
        sessionId = intent.getIntExtra("sessionId", -1);
        chatModel = intent.getBooleanExtra("model", false);
        Intent target = null;
        if (GoHealthApplication.getInstance().isLogin()) {
            target = new Intent(this, ChatActivity.class);
            target.putExtra("sessionId", sessionId);
            target.putExtra("model", chatModel);
            // NEW_TASK together with CLEAR_TOP reuses an existing ChatActivity in its task and
            // closes the screens above it.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            target = new Intent(this, CoverActivity.class);
            target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(target);
        finish();
    }
}
