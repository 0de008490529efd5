/*
 * Edits an existing favorite address passed in the "address" extra, which
 * actionEditAddressActivity puts in the intent. onCreate closes the screen when the extra is
 * missing. Area changes come from AreaSelectDialog into applyArea. onOK copies the detail text
 * and, when it is non-empty, saves through FavoriteAddressManager, and finishWithResult returns
 * the edited address.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.network.model.Address;
import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.views.AreaSelectDialog;

import com.obsarix.android.abo.R;

public class FavoriteAddressEditActivity extends BaseActivity {

	public static final int REQUEST_CODE_EDIT = 2064;

	TextView areaText;

	EditText detailEdit;

	Address address;

	public static Intent actionEditAddressActivity(Context context, Address address) {
		return new Intent(context, FavoriteAddressEditActivity.class).putExtra("address", address);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		address = (Address) getIntent().getSerializableExtra("address");
		if (address == null) {
			finish();
			// Returns before setContentView, so the views are never looked up.
			return;
		}

		setContentView(R.layout.activity_edit_address);
		initViews();
	}

	public void onSelectArea(View v) {
		AreaSelectDialog dialog = new AreaSelectDialog(getActivity());
		dialog.setCallBack(new FavoriteAddressEditAreaCallback(this));
		dialog.show();
	}

	/**
	 * Changes the loaded address in place, so fields not set here, such as the detail text, keep
	 * their loaded values.
	 */
	protected void applyArea(Geo city, Geo area) {
		areaText.setText(city.getName() + "\t\t" + area.getName());
		address.setProvinceName(city.getParent().getName());
		address.setProvinceId(city.getParent().getId());
		address.setCityId(city.getId());
		address.setCityName(city.getName());
		address.setDistrictId(area.getId());
		address.setDistrictName(area.getName());
	}

	protected boolean validateAddress(String detailAddress) {
		// An empty detail is the only input rejected here.
		if (TextUtils.isEmpty(detailAddress)) {
			showTip(R.string.error_address_detail_empty);
			return false;
		}

		return true;
	}

	public void onOK(View v) {
		String detailAddress = detailEdit.getText().toString();
		address.setAddress(detailAddress);
		boolean valid = validateAddress(detailAddress);
		if (valid) {
			saveAddress();
		}
	}

	protected void saveAddress() {
		try {
			showLoading();
			FavoriteAddressManager.updateFavoriteAddress(getActivity(), address, new FavoriteAddressEditRequestCallback(
					this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		// Retries the save after a re-login.
		if (address != null) {
			onOK(null);
		}
	}

	protected void finishWithResult() {
		Intent intent = new Intent();
		// The edited address goes back under the same "address" key the launching intent used.
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {
		areaText = (TextView) findViewById(R.id.text_area);
		detailEdit = (EditText) findViewById(R.id.edit_content);
		areaText.setText(address.getCityName() + "\t\t" + address.getDistrictName());
		detailEdit.setText(address.getAddress());
	}
}
