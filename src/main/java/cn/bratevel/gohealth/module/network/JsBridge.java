package cn.bratevel.gohealth.module.network;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The object a form page calls from JavaScript: when the user submits, the page calls
 * submitAnswers('["answer 1", "answer 2"]') and the answers go to the listener on the main thread.
 */
public class JsBridge {

	public interface ResultListener {
		void onResult(String[] answers);
	}

	private final ResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public JsBridge(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * @param answersJson a JSON array of the answers as text
	 */
	@JavascriptInterface
	public void submitAnswers(String answersJson) {
		final String[] answers;
		try {
			JSONArray array = new JSONArray(answersJson);
			answers = new String[array.length()];
			for (int i = 0; i < answers.length; i++) {
				answers[i] = array.optString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(answers);
			}
		});
	}
}
