package cn.bratevel.gohealth.module.im.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obsarix.im.bo.ImAppInquiryReply;

/**
 * Turns the answers of an inquiry form page into the INQUIRYREPLY card the chat sends.
 */
public class InquiryManager {

    /**
     * Ends the form page with RESULT_OK and the card under "data": the form's id, title and page,
     * and the answers as its description.
     */
    public static void onSubmitInquiryAnswers(Activity activity, String[] answers, String userId, String title,
            String url, String inquiryId) {
        ImAppInquiryReply reply = new ImAppInquiryReply();
        reply.setInquiryId(inquiryId);
        reply.setName(title);
        reply.setDesc(TextUtils.join("\n", answers));
        reply.setUrl(url);
        Intent data = new Intent();
        data.putExtra("data", reply);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
