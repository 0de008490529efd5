/*
 * Screen for editing one saved favorite address, passed in under the "address" extra. It shows the
 * city and district and an editable detail line, and the area can be picked again. On confirm the
 * typed detail is written into the address, checked against the cached favorites and sent to a
 * presenter, created on first use, for update. On success it shows a tip and returns the address
 * under the same key with RESULT_OK. onPrepareData runs the confirm step again.
 */
package cn.bratevel.gohealth.module.mine.address.activity;

import android.content.Context;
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
import cn.bratevel.gohealth.utils.KeyboardUtils;

import com.obsarix.android.abo.R;

import java.util.List;

public class FavoriteAddressEditActivity extends BaseActivity implements
        AddressView {
    /**
     * Request code for the area picker; only results carrying it are handled.
     */
    public static final int REQUEST_SELECT_AREA_EDIT = 2064;
    /**
     * The address being edited; a picker result replaces it but keeps its id and zip code.
     */
    private Address address;
    private AddressPresenter presenter;
    private TextView areaText;
    private EditText detailEdit;

    /**
     * Builds the Intent that starts this screen; onCreate reads the address back from the same
     * "address" key.
     */
    public static Intent actionEditAddressActivity(Context ctx, Address address) {
        return new Intent(ctx, FavoriteAddressEditActivity.class).putExtra(
                "address", address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = (Address) getIntent().getSerializableExtra(
                "address");
        // Without an address there is nothing to edit, so the screen closes before any layout is
        // set.
        if (address == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_address);
        setMiddleText(R.string.address_list_edit_content);

        initViews();
    }

    private void initViews() {
        areaText = (TextView) findViewById(R.id.text_area);
        detailEdit = (EditText) findViewById(R.id.edit_content);

        areaText.setText(String.format("%s\t\t%s", address.getCityName(),
                address.getDistrictName()));
        detailEdit.setText(address.getAddress());
    }

    public void onSelectArea(View target) {
        // The keyboard is hidden before the picker opens.
        KeyboardUtils.HideKeyboard(detailEdit);
        Navigator.toCityActivityForResult(this, 5,
                REQUEST_SELECT_AREA_EDIT);
    }

    /**
     * Checks in order: address present, detail not empty, and no cached favorite with equal city,
     * district and detail; the first failure shows its tip and returns false. The loop variable
     * shadows the field, so the field is reached through this.
     */
    protected boolean validateAddress(String detail) {
        if (address == null) {
            showTip(R.string.error_area_empty);
            return false;
        }
        if(TextUtils.isEmpty(detail)){
            showTip(R.string.error_address_detail_empty);
            return false;
        }
        
        // A null cached list means no duplicate check is made.
        List<Address> addList = FavoriteAddressManager.getFavoriteAddress();
        boolean duplicate = false;
        if (addList != null) {
            for (Address address : addList) {
                if (address.getCityName().equals(
                        this.address.getCityName())
                        && address.getDistrictName().equals(
                                this.address.getDistrictName())
                        && address.getAddress().equals(
                                this.address.getAddress())) {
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
        String detail = detailEdit.getText().toString();
        // The detail is stored before validation because the duplicate check compares
        // this.address.
        address.setAddress(detail);
        if (!validateAddress(detail)) {
            return;
        }
        // The presenter is created on the first confirm and reused after that.
        if (presenter == null) {
            presenter = new AddressPresenterImpl(this, this);
        }
        presenter.updateAddress(address);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        if (address == null) {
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
        // do nothing
    }

    @Override
    public void onUpdateSuccess() {
        showTip("更新成功");
        finishWithResult();
    }

    protected void finishWithResult() {
        Intent data = new Intent();
        // The address is returned to the caller under the same "address" key used to start this
        // screen.
        data.putExtra("address", address);
        setResult(RESULT_OK, data);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_AREA_EDIT && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Address address = (Address) data
                    .getSerializableExtra("GEO_KEY");
            if (address == null) {
                return;
            }
            // The new pick keeps the id and zip code of the address being edited, so the update
            // carries the same id.
            if (this.address != null) {
                address.setId(this.address.getId());
                address.setZipCode(this.address.getZipCode());
            }
            this.address = address;
            areaText.setText(String.format("%s\t\t%s",
                    this.address.getCityName(),
                    this.address.getDistrictName()));
            // The detail box is refilled from the picked address, replacing what was typed.
            detailEdit.setText(address.getAddress());
        }
    }
}
