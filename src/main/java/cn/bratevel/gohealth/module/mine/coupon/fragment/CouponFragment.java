/*
 * Shows one list of coupons in an XListView backed by CouponAdapter. The setters only store their
 * values, and onCreateView copies them into the list view and a new adapter, so they take effect
 * only if called before the view is created. setCouponData, getCouponData and notifyDataSetChanged
 * go straight to that adapter, which exists only after onCreateView has run.
 */
package cn.bratevel.gohealth.module.mine.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

public class CouponFragment extends BaseFragment {

    private View rootView;
    private XListView listView;
    private CouponAdapter adapter;
    /**
     * Passed unchanged to CouponAdapter in onCreateView.
     */
    private int type, opeType;

    /**
     * Both default to true until the owning screen turns them off.
     */
    private boolean pullLoadEnable = true, pullRefreshEnable = true;
    private List<ReceiptItem> receiptItems;
    
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settle_coupon_fragment, null);

        // The layout's root view is the XListView itself, so the cast relies on the layout having
        // no wrapper.
        listView = (XListView) rootView;
        listView.setPullLoadEnable(pullLoadEnable);
        listView.setPullRefreshEnable(pullRefreshEnable);

        // The adapter starts with no coupon list. Data arrives later through setCouponData.
        adapter = new CouponAdapter(getActivity(), null, true);
        adapter.setOpeType(opeType);
        adapter.setType(type);
        listView.setAdapter(adapter);
        adapter.setReceiptItems(receiptItems);

        return rootView;
    }
    
    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnable = pullLoadEnable;
    }
    
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
    }
    
    public void setCouponData(List<Coupon> coupons) {
        // Replaces the adapter's list and redraws at once.
        adapter.setCouponData(coupons);
        adapter.notifyDataSetChanged();
    }
    
    public void setReceiptItems(List<ReceiptItem> receiptItems) {
        this.receiptItems = receiptItems;
    }
    
    /**
     * The hosting screen reads this to find which coupons are currently selected.
     */
    public List<Coupon> getCouponData() {
        return adapter.getCouponData();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOpeType(int opeType) {
        this.opeType = opeType;
    }

}
