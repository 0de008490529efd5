/*
 * Builds a chat input bar in code and switches its parts by visibility alone. The voice/keyboard
 * toggle swaps the text field for the hold-to-talk button, "+" toggles a four-column function
 * panel, and send replaces "+" while the visible text field holds text. Typed text, function
 * clicks and focus go out through one OnOperationListener, while recording events go straight to
 * the AudioRecordButton's own listener. hide and hideKeyboard hold the shared closing steps.
 */
package com.obsarix.im;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.im.view.AudioRecordButton;

import java.util.List;

/**
 * Chat input bar built in code: a voice/keyboard switch, the text field or the hold-to-talk
 * button, a "+" that opens the function panel and a send button shown while there is text.
 */
public class MessageInputToolBox extends LinearLayout {

	private EditText editText;
	private AudioRecordButton audioButton;
	private Button voiceButton;
	private Button moreButton;
	private Button sendButton;
	private GridLayout functionPanel;
	/**
	 * May stay null; every use checks it, so events before setOnOperationListener are dropped.
	 */
	private OnOperationListener listener;

	public MessageInputToolBox(Context context) {
		this(context, null);
	}

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		voiceButton = new Button(context);
		voiceButton.setText("语音");
		editText = new EditText(context);
		editText.setMaxLines(4);
		audioButton = new AudioRecordButton(context);
		audioButton.setText("按住 说话");
		audioButton.setVisibility(GONE);
		moreButton = new Button(context);
		moreButton.setText("+");
		sendButton = new Button(context);
		sendButton.setText("发送");
		sendButton.setVisibility(GONE);
		bar.addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Text field and audio button both take weight 1 and only one is visible, so it fills the
		// space between the side buttons.
		bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(audioButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		functionPanel = new GridLayout(context);
		functionPanel.setColumnCount(4);
		functionPanel.setVisibility(GONE);
		addView(functionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Direction comes from the audio button: hidden means this click switches to
				// voice, visible means back to the keyboard.
				boolean toVoice = audioButton.getVisibility() != VISIBLE;
				hide();
				audioButton.setVisibility(toVoice ? VISIBLE : GONE);
				editText.setVisibility(toVoice ? GONE : VISIBLE);
				voiceButton.setText(toVoice ? "键盘" : "语音");
				// In voice mode the text field is hidden, so "+" must return even if text remains;
				// switching back shows send again.
				updateSendButton();
			}
		});
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean open = functionPanel.getVisibility() != VISIBLE;
				// Closing the keyboard first keeps the panel from opening under it; the text
				// field's focus handler closes the panel the other way round.
				hideKeyboard();
				functionPanel.setVisibility(open ? VISIBLE : GONE);
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Whitespace-only text is ignored and stays in the field; other text is sent
				// untrimmed.
				if (TextUtils.isEmpty(text.trim())) {
					return;
				}
				// Clearing fires afterTextChanged, which hides send and shows "+" again before the
				// listener gets the text.
				editText.setText("");
				if (listener != null) {
					listener.send(text);
				}
			}
		});
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					functionPanel.setVisibility(GONE);
					if (listener != null) {
						listener.onFocusByInputToolBox();
					}
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSendButton();
			}
		});
	}

	private void updateSendButton() {
		// For example "hi" in keyboard mode shows send, while the same text left over in voice
		// mode shows "+".
		boolean hasText = editText.getVisibility() == VISIBLE && editText.getText().length() > 0;
		sendButton.setVisibility(hasText ? VISIBLE : GONE);
		moreButton.setVisibility(hasText ? GONE : VISIBLE);
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}

	public void setAudioRecordListener(AudioRecordButton.AudioRecordListener listener) {
		audioButton.setAudioRecordListener(listener);
	}

	/**
	 * Fills the function panel; a click reports the item's index.
	 */
	public void setFunctionData(List<FunctionItem> items) {
		// Earlier cells are removed, so calling again replaces the items instead of adding to
		// them.
		functionPanel.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			FunctionItem item = items.get(i);
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(item.getIconResId());
			TextView label = new TextView(getContext());
			label.setText(item.getName());
			cell.addView(icon);
			cell.addView(label);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.selectedFuncation(index);
					}
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			// Weight 1 on an unspecified column spreads the cells evenly over the four columns; a
			// fifth item starts a second row.
			params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
			functionPanel.addView(cell, params);
		}
	}

	/**
	 * Closes the function panel and the keyboard.
	 */
	public void hide() {
		functionPanel.setVisibility(GONE);
		hideKeyboard();
	}

	private void hideKeyboard() {
		// Clearing focus means a later tap on the field fires onFocusChange again and closes the
		// panel.
		editText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
