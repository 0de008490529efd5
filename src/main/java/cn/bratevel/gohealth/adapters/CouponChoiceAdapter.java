/*
 * Lists coupons for selection and keeps one Boolean per coupon in checkStates, all false at first.
 * Each row gets a CouponChoiceClickListener that flips its checkbox, stores the new state at the
 * row's position and passes the whole list to the OnCheckStateChangedListener given at
 * construction. The state list is sized once in the constructor, so it stays in step with coupons
 * only while that list keeps its length.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class CouponChoiceAdapter extends BaseAdapter
{
    Context context;

    ArrayList<Coupon> coupons = new ArrayList<>();

    /**
     * Parallel to coupons by index; getView reads it and CouponChoiceClickListener writes it.
     */
    ArrayList<Boolean> checkStates = new ArrayList<>();

    OnCheckStateChangedListener listener;

    public CouponChoiceAdapter(Context context, ArrayList<Coupon> coupons, OnCheckStateChangedListener listener)
    {
        super();
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
        // 初始化选择状态为false
        if(coupons != null)
        {
            for(int i= 0 ; i < coupons.size(); i++)
            {
                checkStates.add(false);
            }
        }
    }

    @Override
    public int getCount()
    {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        return coupons.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Coupon coupon = coupons.get(position);
        // A fresh row is inflated on each call, so the checkbox is always set from checkStates
        // rather than carried over from a recycled view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choice_voucher_price, null);

        TextView textNumber = (TextView) view.findViewById(R.id.text_number);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textDate = (TextView) view.findViewById(R.id.text_date);
        TextView unitText = (TextView) view.findViewById(R.id.text_unit);
        //购物券的单位可能是元或折
        if(coupon.getType() == 1)
            unitText.setText("元");
        else
            unitText.setText("折");

        // Appending "" turns the amount into text, whatever numeric type getMoney returns.
        textNumber.setText(coupon.getMoney() + "");
        textTitle.setText(coupon.getName());
        textDate.setText("有效期至：" + DateUtils.showDate3(coupon.getExpireTime()));

        CheckBox ckbState = (CheckBox) view.findViewById(R.id.checkbox_state);
        ckbState.setChecked(checkStates.get(position));

        // A new listener per row captures that row's position and checkbox.
        view.setOnClickListener(new CouponChoiceClickListener(this, ckbState, position));

        return view;
    }

    /**
     * Receives the live checkStates list itself, not a copy, so entry i tells whether
     * coupons.get(i) is selected.
     */
    public interface OnCheckStateChangedListener {
        public void checkStateChanged(ArrayList<Boolean> checkStates);
    }
}
