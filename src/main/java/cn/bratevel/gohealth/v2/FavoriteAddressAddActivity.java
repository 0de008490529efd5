/*
 * Lets the user pick an area and type a detail line, then saves it as a new favorite address. A
 * prefilled address comes from the "GEO_KEY" extra on creation or on a new intent, or is built in
 * applyArea. onOK copies the detail text in, validateAddress rejects a missing area, empty text or
 * a duplicate, and saveAddress hands the address to FavoriteAddressManager with
 * FavoriteAddressAddRequestCallback.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.Geo;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 添加地址
 */
public class FavoriteAddressAddActivity extends BaseActivity {

	public static final int REQUEST_CODE_ADD = 0x710;

	public static final String EXTRA_NEED_POSTAL_CODE = "NEED_POSTAL_CODE";

	/**
	 * Null until an area is known; onOK refuses to save while it is null.
	 */
	Address address;

	TextView areaText;

	EditText detailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		address = (Address) intent.getSerializableExtra("GEO_KEY");
		setContentView(R.layout.activity_add_address);

		areaText = (TextView) findViewById(R.id.text_area);
		detailEdit = (EditText) findViewById(R.id.edit_content);

		if (address != null) {
			areaText.setText(address.getCityName() + "\t\t" + address.getDistrictName());
			detailEdit.setText(address.getAddress());
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the reused activity; the views are refilled only
		// when the new intent carries an address.
		setIntent(intent);
		address = (Address) intent.getSerializableExtra("GEO_KEY");
		if (address != null) {
			areaText.setText(address.getCityName() + "\t\t" + address.getDistrictName());
			detailEdit.setText(address.getAddress());
		}
	}

	public void onFavoriteAddr(View v) {
		Navigator.toAddressListActivity(getActivity());
	}

	public void onSelectArea(View v) {
		Navigator.toCityActivity(this, 3);
	}

	/**
	 * Replaces address with a fresh one whose province is the city's father, so any earlier detail
	 * text is dropped until onOK sets it again.
	 */
	protected void applyArea(Geo city, Geo area) {
		areaText.setText(city.getName() + "\t\t" + area.getName());
		this.address = new Address();
		address.setProvinceId(city.getFather().getId());
		address.setProvinceName(city.getFather().getName());
		address.setCityId(city.getId());
		address.setCityName(city.getName());
		address.setDistrictId(area.getId());
		address.setDistrictName(area.getName());
	}

	protected boolean validateAddress(String detailAddress) {
		if (address == null) {
			showTip(R.string.error_area_empty);
			return false;
		}
		if (TextUtils.isEmpty(detailAddress)) {
			showTip(R.string.error_address_detail_empty);
			return false;
		}

		// A duplicate has the same city name, district name and detail text as a saved address;
		// the loop variable hides the field, hence this.address.
		ArrayList<Address> addresses = FavoriteAddressManager.getFavoriteAddress(getActivity());
		boolean loop = false;
		if (addresses != null) {
			for (Address address : addresses) {
				if (address.getCityName().equals(this.address.getCityName())
						&& address.getDistrictName().equals(this.address.getDistrictName())
						&& address.getAddress().equals(this.address.getAddress())) {
					loop = true;
					break;
				}
			}
		}
		if (loop) {
			showTip(R.string.error_address_exist);
			return false;
		}

		return true;
	}

	public void onOK(View v) {
		// Without an area this shows the area-empty tip and returns. The detail text is set before
		// validation so the duplicate check compares it.
		if (address == null) {
			showTip(R.string.error_area_empty);
			return;
		}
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
			FavoriteAddressManager.addFavoriteAddress(getActivity(), this.address,
					new FavoriteAddressAddRequestCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		// Retries the save after a re-login, but only once an area has been chosen.
		if (address != null) {
			onOK(null);
		}
	}

	protected void finishWithResult() {
		// The caller gets RESULT_OK with an empty intent, so it learns only that an address was
		// added.
		setResult(RESULT_OK, new Intent());
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
