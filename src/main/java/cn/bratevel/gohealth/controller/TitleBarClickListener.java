/*
 * Turns single clicks on the title bar root into double-click events, keeping its timing state in
 * the fields of the TitleBar it was built with.
 */
package cn.bratevel.gohealth.controller;

import android.view.View;

/**
 * 标题栏ClickListener
 */
class TitleBarClickListener implements View.OnClickListener {
	final TitleBar titleBar;

	TitleBarClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		long clickTime = System.currentTimeMillis();

		if (this.titleBar.waitingSecondClick) { // 等待第二次单击
			// With a 300 ms timeout, clicks at 0 and 200 ms fire onDoubleClick; clicks at 0 and
			// 500 ms only reset the wait, so the next click starts a new pair.
			if (clickTime - this.titleBar.lastClickTime > this.titleBar.doubleTapTimeout) { // 连续两次单击时间间隔过长，重新开始等待
				this.titleBar.waitingSecondClick = false;
			} else {// 判定为双击
				if (this.titleBar.doubleClickListener != null) {
					this.titleBar.doubleClickListener.onDoubleClick();
				}
				this.titleBar.waitingSecondClick = false;
			}
		} else {// 等待第一次点击
			this.titleBar.waitingSecondClick = true;
		}
		this.titleBar.lastClickTime = clickTime;
	}

}
