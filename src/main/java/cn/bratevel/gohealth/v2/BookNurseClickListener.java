/*
 * Opens the nurse-booking screen when its view is clicked, using the order fragment's host
 * activity both to build the intent and to start it.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.view.View;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;

class BookNurseClickListener implements View.OnClickListener {

	final OrderFragment fragment;

	BookNurseClickListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().startActivity(
				new Intent(fragment.getActivity(), BookNurseActivity.class));
	}
}
