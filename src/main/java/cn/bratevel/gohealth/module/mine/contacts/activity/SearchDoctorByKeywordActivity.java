/*
 * Runs a keyword search for doctors and shows the results in a paged pull-to-refresh list. A
 * search starts from the keyboard's done action, the Enter key or the go button; each one resets
 * paging and calls loadDoctors, which sends request 0 to the SEARCH_DOCTOR endpoint.
 * requestDidSuccessful appends the parsed doctors, advances the page counter and enables load-more
 * only after a full page. The inner adapter draws a full-height placeholder row while the list is
 * empty, and tapping a row opens the doctor's detail screen.
 */
package cn.bratevel.gohealth.module.mine.contacts.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.ApiConstants;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.DoctorResponse;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.RoundedLocalImageView;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchDoctorByKeywordActivity extends BaseActivity implements View.OnClickListener {
	private XListView listView;
	private DoctorListAdapter adapter;
	/**
	 * Next page to request. It is reset to 1 by each new search and by pull-to-refresh, and
	 * incremented only after a successful parse.
	 */
	private int page = 1;
	private final int pageSize = 20;
	private String office, address;
	private View searchGoButton;
	private EditText searchEditText;
	/**
	 * Chooses which placeholder text is shown. It starts true and turns false on the first edit of
	 * the search field; no code sets it back to true.
	 */
	private boolean showSearchHint = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_search_doctor_keyword);
		setMiddleText(R.string.title_search_doctor);
		User user = GoHealthApplication.getInstance().getCurrentUser();
		// Without a logged-in user the views are never initialised, so the activity opens login
		// and finishes.
		if (user == null || TextUtils.isEmpty(user.getId())) {
			Navigator.toLoginActiviy(getActivity(),false);
			finish();
		}else {
			initViews();
		}
	}

	/**
	 * 加载医生
	 * 
	 * @param page
	 * @param limit
	 * @param address
	 */
	private void loadDoctors(int page, int limit, String office, String address, String keyword) {
		// An empty keyword stops both list indicators and returns without sending a request. The
		// toast tells the user that a keyword is required.
		if (TextUtils.isEmpty(keyword)) {
			listView.stopLoadMore();
			listView.stopRefresh();
			ToastUtils.showNewToast(getActivity(), "关键字不能为空");
			return;
		}
		listView.showRefreshLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		if (!TextUtils.isEmpty(office))
			params.put("office", office);
		if (!TextUtils.isEmpty(address))
			params.put("address", address);
		if (!TextUtils.isEmpty(keyword))
			params.put("q", keyword);
		// Request id 0 and this endpoint are the pair that requestDidSuccessful and
		// requestDidError match to recognise the response.
		startRequest(0, params, ApiConstants.SEARCH_DOCTOR);
	}

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.SearchEditText);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchDoctors(searchEditText.getText().toString());
				}
				// Returning false leaves the action unconsumed, so default editor handling still
				// runs after the search starts.
				return false;
			}
		});
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchDoctors(searchEditText.getText().toString());
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change, even one that clears the field, switches the empty-list text from
				// the initial prompt to the no-results message.
				showSearchHint = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listView = (XListView) findViewById(R.id.Listview);
		// Starts with an empty list, so the adapter's getCount of 1 shows the placeholder row
		// before the first search.
		adapter = new DoctorListAdapter(new ArrayList<ADContact>());
		listView.setAdapter(adapter);
		listView.stopLoadMore();
		listView.stopRefresh();
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Refresh discards the loaded rows and reloads from page 1 with the current field
				// text and the stored office and address filters.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadDoctors(page, pageSize, office, address, searchEditText.getText().toString());
			}

			public void onLoadMore() {
				loadDoctors(page, pageSize, office, address, searchEditText.getText().toString());
			}
		});
		searchGoButton = findViewById(com.obsarix.chat.R.id.search_go_btn);
		searchGoButton.setOnClickListener(this);
	}

	/**
	 * Clears the filters and rows and restarts at page 1. The query is taken from the current text
	 * of the search field.
	 */
	protected void searchDoctors(String keyword) {
		page = 1;
		office = "";
		address = "";
		adapter.getList().clear();
		adapter.notifyDataSetChanged();
		loadDoctors(page, pageSize, office, address, searchEditText.getText().toString());
	}

	@Override
	public void requestDidStart() {

	}

	@Override
	public void requestDidSuccessful(Response response) {
		// Drops responses that arrive while the activity is finishing, so views are not updated
		// during teardown.
		if (isFinishing())
			return;
		if (response.matchAPI(0, ApiConstants.SEARCH_DOCTOR)) {
			listView.stopRefresh();
			listView.stopLoadMore();
			DoctorResponse doctorResponse = JsonUtils.fromJson(response.getResult().toString(), DoctorResponse.class);
			if (doctorResponse != null && doctorResponse.getDoctors() != null) {
				adapter.getList().addAll(doctorResponse.getDoctors());
				adapter.notifyDataSetChanged();
				// A short page marks the last page. Example: 20 results enable load-more and move
				// page from 1 to 2; 7 results disable load-more.
				if (doctorResponse.getDoctors().size() < pageSize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				page++;
			} else {
				showTip("解析数据失败");
				// Refreshes the list even when parsing fails, so the placeholder row is drawn
				// again if no rows are loaded.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void requestDidError(Response response) {
		// 停止刷新控件
		if (response.matchAPI(0, ApiConstants.SEARCH_DOCTOR)) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		// The error tip is shown for every failed request, but only this endpoint's failures stop
		// the list indicators.
		showTip(response.getMsg());
	}

	class DoctorListAdapter extends BaseAdapter {

		ArrayList<ADContact> doctors;

		public ArrayList<ADContact> getList() {
			return doctors;
		}

		public void setList(ArrayList<ADContact> doctors) {
			this.doctors = doctors;
		}

		public DoctorListAdapter(ArrayList<ADContact> doctors) {
			this.doctors = doctors;
		}

		public int getCount() {
			// Reports one row when the list is empty so that getView can draw the placeholder in
			// that slot.
			return doctors.size() == 0 ? 1 : doctors.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Fills the visible area below the status bar, header bar and search field. Example:
			// 1920 − 60 − 144 − 120 gives a 1596-pixel row.
			if (position == 0 && doctors.isEmpty()) {
				View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_layout_no_network, null);
				TextView errorText = (TextView) noDataView.findViewById(R.id.errorTip);
				noDataView.findViewById(R.id.Header).setVisibility(View.GONE);
				if (showSearchHint) {
					errorText.setText("输入关键字搜索医生！");
				} else {
					errorText.setText("搜索不到医生！");
				}
				int height = DensityUtils.getStatusHeight(getActivity());
				int height1 = (int) getActivity().getResources().getDimension(R.dimen.header_bar_height);
				int height2 = (int) getActivity().getResources().getDimension(R.dimen.search_doctor_key_edit);
				int height3 = getActivity().getWindowManager().getDefaultDisplay().getHeight() - height - height1
						- height2;
				noDataView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height3));
				return noDataView;
			}
			DoctorViewHolder holder = null;
			// The placeholder view has no tag, so when it is handed back for recycling a new
			// doctor row is inflated rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_search_doctor_listview,
						null);
				holder = new DoctorViewHolder();
				holder.avatarImage = (RoundedLocalImageView) convertView.findViewById(R.id.img);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.jobUnitView = (TextView) convertView.findViewById(R.id.jobUnit);
				holder.levelView = (TextView) convertView.findViewById(R.id.level);
				holder.officeView = (TextView) convertView.findViewById(R.id.office);
				holder.profileView = (TextView) convertView.findViewById(R.id.profile);
				convertView.setTag(holder);
			} else {
				holder = (DoctorListAdapter.DoctorViewHolder) convertView.getTag();
			}

			final ADContact doctor = doctors.get(position);

			holder.avatarImage.setOval(true);
			holder.avatarImage.setDefaultImageResId(R.drawable.me_icon_portrait);
			holder.avatarImage.setErrorImageResId(R.drawable.me_icon_portrait);
			holder.avatarImage.loadImage(doctor.getAvatar());
			holder.nameView.setText(doctor.getName());
			holder.jobUnitView.setText(doctor.getJobUnit());
			holder.levelView.setText(doctor.getLevelName());
			holder.officeView.setText(doctor.getOffice());
			holder.profileView.setText(doctor.getProfiles());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the doctor by position when the tap happens, so it uses the list as
					// it is at that moment.
					DoctorDetailActivity.actionDoctorDetail(getActivity(), doctors.get(position));
				}
			});
			return convertView;
		}

		class DoctorViewHolder {
			RoundedLocalImageView avatarImage;
			TextView nameView, jobUnitView;
			TextView levelView, officeView;
			TextView profileView;
		}

	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard and starts a new search, the same as the Enter key and
		// done-action paths.
		if (v.getId() == com.obsarix.chat.R.id.search_go_btn) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			searchDoctors(searchEditText.getText().toString());
		}
	}
}
