/*
 * Keeps the UnderlineSpan type but turns the underline off when drawing, so it can strip the
 * default underline from links. It holds no state, so parcelling writes nothing and the Parcel
 * constructor reads nothing.
 */
package cn.bratevel.gohealth.module.im.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 去除链接默认的下划线
 * */
public class NoUnderlineSpan extends UnderlineSpan implements Parcelable {
	
	@Override
	public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		// This must come after super, which turns underlining on; in the other order the underline
		// would stay.
		tp.setUnderlineText(false);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	/*---construct---*/
	public NoUnderlineSpan(){
		super();
	}
	public NoUnderlineSpan(Parcel dest){
		super();
	}
	
	/*--creator--*/
	public static final Parcelable.Creator<NoUnderlineSpan> CREATOR = new Parcelable.Creator<NoUnderlineSpan>() {

		@Override
		public NoUnderlineSpan[] newArray(int size) {
			return new NoUnderlineSpan[size];
		}

		@Override
		public NoUnderlineSpan createFromParcel(Parcel source) {
			return new NoUnderlineSpan(source);
		}
	};
}
