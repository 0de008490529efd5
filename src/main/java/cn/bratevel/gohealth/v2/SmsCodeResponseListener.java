/*
 * Parses the reply to a request for an SMS code and shows the server's message as a toast when the
 * reply reports failure; success shows nothing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

import com.google.gson.Gson;

/*package*/ class SmsCodeResponseListener extends NoOpResponseListener {
    /*package*/ final SmsLoginFragment fragment;

    /*package*/ SmsCodeResponseListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String arg0) {
        super.onResponse(arg0);
        Gson gson = new Gson();
        BasicResponse responese = gson.fromJson(arg0, BasicResponse.class);
        // Gson returns null for an empty body, so that case returns without a toast.
        if (responese == null)
            return;
        if (!responese.isOk()) {
            fragment.showToast(responese.getMsg());
        }
    }//to show message.

}
