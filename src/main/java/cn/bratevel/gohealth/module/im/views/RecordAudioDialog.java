/*
 * Dialog that shows the voice-recording state through a mode icon, a volume-level image and a hint
 * text. startRecord resets it to the recording look and shows it. wantCancel and littleTime switch
 * the icon and text without showing or dismissing the dialog. updateVolumeResId swaps the volume
 * image while recording.
 */
package cn.bratevel.gohealth.module.im.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarix.android.abo.R;

/**
 * 录制声音提示框
 * 
 */
public class RecordAudioDialog extends Dialog {

	public ImageView imageVolume;
	public TextView textHint;
	public ImageView imageRecord;

	public RecordAudioDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);

		getWindow().setGravity(Gravity.CENTER);

		imageRecord = (ImageView) findViewById(R.id.imageRecord);
		imageVolume = (ImageView) findViewById(R.id.imageVolume);
		textHint = (TextView) findViewById(R.id.textHint);
	}

	/**
	 * 开始录制
	 */
	public void startRecord() {
		imageVolume.setVisibility(View.VISIBLE);
		imageRecord.setImageResource(com.obsarix.chat.R.drawable.chat_microphone_normal);
		textHint.setText("手指上滑，取消发送");
		// The hint's pressed state is cleared here and set in wantCancel, so it follows the cancel
		// mode.
		textHint.setPressed(false);
		show();
	}

	/**
	 * 取消录制 show that cancel record sound
	 */
	public void wantCancel() {
		imageVolume.setVisibility(View.GONE);
		imageRecord.setImageResource(com.obsarix.chat.R.drawable.chat_undo_send_normal);
		textHint.setText("松开手指，取消发送");
		textHint.setPressed(true);
	}

	/**
	 * 录制声音时间太短
	 */
	public void littleTime() {
		// The hint's pressed state is left as it was, and the volume image is hidden as in cancel
		// mode.
		imageRecord.setImageResource(com.obsarix.chat.R.drawable.chat_attention_normal);
		imageVolume.setVisibility(View.GONE);
		textHint.setText("录音时间过短");
	}

	/**
	 * 更新音量图片
	 */
	public void updateVolumeResId(int id) {
		// Looks up the drawable by name at runtime, so id 3 resolves "chat_volume_3_normal" in the
		// app package; getIdentifier returns 0 when no such drawable exists.
		Context context = getContext();
		int iconResId = context.getResources().getIdentifier(
				"chat_volume_" + id + "_normal", "drawable",
				context.getPackageName());
		imageVolume.setImageResource(iconResId);
	}
}
