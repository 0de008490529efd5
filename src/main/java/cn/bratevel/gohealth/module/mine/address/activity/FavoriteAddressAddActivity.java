/*
 * Screen for adding one favorite address: the user picks a city and district on a separate screen,
 * types a detail line and confirms. The picked area comes back in onActivityResult as an Address
 * held in selectedAddress. onOK writes the typed detail into it, checks it against the cached
 * favorites, and asks a presenter, created on first use, to add it. On success the screen returns
 * RESULT_OK with an empty Intent and closes. onPrepareData runs onOK again once an area has been
 * chosen.
 */
package cn.bratevel.gohealth.module.mine.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.address.presenter.AddressPresenter;
import cn.bratevel.gohealth.module.mine.address.presenter.AddressPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Address;

import com.obsarix.android.abo.R;

import java.util.List;

public class FavoriteAddressAddActivity extends BaseActivity implements
        AddressView {
    /**
     * Request code for the area picker; onActivityResult handles only results carrying it.
     */
    public static final int REQUEST_SELECT_AREA = 1808;
    private TextView areaText;
    private EditText detailEdit;
    private AddressPresenter presenter;
    /**
     * Null until an area is picked; this object, with the typed detail written in, is what the
     * presenter receives.
     */
    private Address selectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setMiddleText(R.string.address_add_title);

        areaText = (TextView) findViewById(R.id.text_area);
        detailEdit = (EditText) findViewById(R.id.edit_content);
    }

    public void onSelectArea(View target) {
        Navigator.toCityActivityForResult(this, 3,
                REQUEST_SELECT_AREA);
    }

    /**
     * Returns false and shows a tip on the first failing check: no area, empty detail, or a cached
     * favorite whose city, district and detail text are all equal. The comparison uses equals, so
     * it is exact and case-sensitive.
     */
    protected boolean validateAddress(String detail) {
        if (selectedAddress == null) {
            showTip(R.string.error_area_empty);
            return false;
        }
        if (TextUtils.isEmpty(detail)) {
            showTip(R.string.error_address_detail_empty);
            return false;
        }
        // A null cached list means no duplicate check is made.
        List<Address> addList = FavoriteAddressManager.getFavoriteAddress();
        boolean duplicate = false;
        if (addList != null) {
            for (Address address : addList) {
                if (address.getCityName().equals(selectedAddress.getCityName())
                        && address.getDistrictName().equals(
                                selectedAddress.getDistrictName())
                        && address.getAddress().equals(
                                selectedAddress.getAddress())) {
                    duplicate = true;
                    break;
                }
            }
        }
        if (duplicate) {
            showTip(R.string.error_address_exist);
            return false;
        }

        return true;
    }

    public void onOK(View target) {
        // Shows the area tip and returns when no area is chosen.
        if (selectedAddress == null) {
            showTip(R.string.error_area_empty);
            return;
        }
        String detail = detailEdit.getText().toString();
        // The detail is stored before validation because the duplicate check reads it back from
        // selectedAddress.
        selectedAddress.setAddress(detail);
        if (!validateAddress(detail)) {
            return;
        }
        // The presenter is created on the first confirm and reused after that.
        if (presenter == null) {
            presenter = new AddressPresenterImpl(this, this);
        }
        presenter.addAddress(selectedAddress);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // Without a chosen area there is nothing to resubmit, so onOK is not called.
        if (selectedAddress == null) {
            return;
        }
        onOK(null);
    }

    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void stopLoading() {
        closeLoading();
    }

    @Override
    public void onFailed(String msg, int code) {
        showTip(msg);
    }

    @Override
    public void onDeleteSuccess() {
        // do nothing
    }

    @Override
    public void setAddressList(List<Address> adList) {
        // do nothing
    }

    @Override
    public void onAddSuccess() {
        finishWithResult();
    }

    @Override
    public void onUpdateSuccess() {
        // do nothing
    }

    protected void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        // The result is set first, then the screen closes.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_AREA && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Address address = (Address) data
                    .getSerializableExtra("GEO_KEY");
            if (address == null) {
                return;
            }
            // A new pick keeps the id and zip code of the earlier selection; everything else comes
            // from the picker.
            if (selectedAddress != null) {
                address.setId(selectedAddress.getId());
                address.setZipCode(selectedAddress.getZipCode());
            }
            selectedAddress = address;
            areaText.setText(String.format("%s\t\t%s",
                    selectedAddress.getCityName(),
                    selectedAddress.getDistrictName()));
            // The detail box is refilled from the picked address, replacing what was typed.
            detailEdit.setText(address.getAddress());
        }
    }
}
