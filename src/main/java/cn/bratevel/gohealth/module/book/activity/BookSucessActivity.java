/*
 * Shows the booking success page with two choices: book again, which opens a new booking page and
 * finishes this one, or return to the first tab of the main screen.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

import com.obsarix.android.abo.R;

public class BookSucessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static launcher used after a booking succeeds; it adds no extras.
	 */
	public static void openBookSuccessActivity(Context context){
		Intent intent = new Intent(context, BookSucessActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_nurse_success);
		setMiddleText("预约服务");
		View bookView = findViewById(R.id.btn_book);
		View backView = findViewById(R.id.btn_back);
		bookView.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_book:// 继续预约
			Navigator.toBookNurseActivity(getActivity());
			// Finishing keeps this page out of the back stack behind the new booking page.
			finish();
			break;
		case R.id.btn_back:// 返回首页
			MainFragmentActivity.gotoIndexTab(this,
					0,true);
			break;
		}
	}
}
