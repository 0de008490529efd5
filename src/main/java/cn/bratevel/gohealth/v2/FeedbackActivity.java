/*
 * Collects feedback text and shows how many characters remain of a 200-character limit, trimming
 * input that goes past it.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsarix.android.abo.R;

public class FeedbackActivity extends BaseActivity {
	
	TextView countText;
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		
		countText = (TextView) findViewById(R.id.text_num);
		contentEdit = (EditText) findViewById(R.id.edit_content);
		contentEdit.addTextChangedListener(new CountTextWatcher());
		
	}
	
	/**
	 * The counter shows 200 minus the current length, so 185 characters shows 15 left. For an
	 * EditText, beforeTextChanged receives the same Editable that afterTextChanged gets, so
	 * previousText.length() is already the length after the edit.
	 */
	class CountTextWatcher implements TextWatcher {

		private CharSequence previousText;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 200;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			countText.setText("还能输入" + (maxLength - s.length()) + "字");
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();

			int pastLength = previousText.length();
			if (pastLength > maxLength) {
				showTip("你输入的字数已经超过了限制！");
				// With no selection, start − 1 through end removes the character just typed, and
				// 201 characters drop back to 200. setText re-enters the watcher, which now sees
				// 200 and stops, and the saved cursor position is then restored.
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				contentEdit.setText(s);
				contentEdit.setSelection(tempSelection);
			}

		}
	}
	
	public void onSend(View view) {
		
	}
	

}
