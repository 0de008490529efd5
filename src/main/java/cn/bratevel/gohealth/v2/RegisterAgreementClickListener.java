/*
 * When clicked, opens a fixed policy page through Navigator.toWebActivity. The page address
 * carries query parameters that mark the client as a mobile Android one.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

class RegisterAgreementClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    RegisterAgreementClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 点击协议
        Navigator.toWebActivity(activity.getActivity(),
                "http://www.health-service.example/policy/user?type=mobile&os=android");
    }
}
