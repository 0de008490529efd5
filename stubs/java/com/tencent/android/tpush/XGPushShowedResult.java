// Stand-in for the Tencent XG push SDK result of a shown notification. The stand-in shows no
// notifications itself, so it never hands one out; it exists for the receiver's signature.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final String title;
	private final String content;

	public XGPushShowedResult(String title, String content) {
		this.title = title;
		this.content = content;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [title=" + title + ", content=" + content + "]";
	}
}
