/*
 * Turns a list of saved addresses into list rows, with a single full-height placeholder row when
 * the list is null or empty. The host passes the presenter through setPresenter and the data
 * through setAddressList; neither setter refreshes the view. Each row's edit button opens the
 * edit-address screen with that row's Address. Each row's delete button opens a confirmation
 * dialog, and its confirm button passes the same Address to the presenter's deleteAddress.
 */
package cn.bratevel.gohealth.module.mine.address.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.address.presenter.AddressPresenter;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<Address> addresses;
    private LayoutInflater inflater;
    private AddressPresenter presenter;

    /**
     * The context must be an Activity, because the empty-list row casts it to Activity to read the
     * status bar height and the window size.
     */
    public AddressListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    //控制器
    public void setPresenter(AddressPresenter presenter) {
        this.presenter = presenter;
    }
    //地址列表
    public void setAddressList(List<Address> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // Returns one row for a null or empty list so getView can draw the placeholder. For
        // example, a null list gives a count of 1, and three addresses give 3.
        if ((addresses == null) || (addresses.isEmpty())) {
            return 1;
        }
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list yields null here; any other position is read straight from the list.
        if ((addresses == null)) {
            return null;
        }
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of one item row. The placeholder row never gets a tag, so it is never
     * reused as a holder.
     */
    class AddressViewHolder {
        TextView cityView;
        TextView districtView;
        TextView detailView;
        View editView;
        View deleteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //地址列表为空
        if ((addresses == null) || (addresses.isEmpty())) {
            // The placeholder is inflated fresh on every call rather than reusing convertView.
            convertView = inflater.inflate(R.layout.blank_address_layout, null);
            int statusHeight = DensityUtils.getStatusHeight((Activity) context);
            int headerHeight = (int) context.getResources().getDimension(R.dimen.header_bar_height);
            //屏幕高度减去状态栏和标题栏高度,得到内容区剩余高度
            int contentHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getHeight() - statusHeight - headerHeight;
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, contentHeight));
            // Drops any click listener, so tapping the placeholder does nothing.
            convertView.setOnClickListener(null);
        } else {
            //地址列表不为空
            AddressViewHolder viewHolder;
            // A recycled placeholder view has no tag, so it is replaced by a newly inflated item
            // row instead of being cast to a holder.
            if ((convertView == null) || (convertView.getTag() == null)) {
                viewHolder = new AddressViewHolder();
                convertView = inflater.inflate(R.layout.item_address_list, null);
                viewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
                viewHolder.districtView = (TextView) convertView.findViewById(R.id.tv_district);
                viewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
                viewHolder.editView = convertView.findViewById(R.id.tv_edit);
                viewHolder.deleteView = convertView.findViewById(R.id.tv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AddressViewHolder) convertView.getTag();
            }
            final Address address = addresses.get(position);
            // A null or empty city name shows as a blank field; the district and detail fields
            // below follow the same rule.
            String cityName = (TextUtils.isEmpty(address.getCityName())) ? ("")
                    : (address.getCityName());
            String districtName = (TextUtils.isEmpty(address.getDistrictName())) ? ("")
                    : (address.getDistrictName());
            String addressName = (TextUtils.isEmpty(address.getAddress())) ? ("")
                    : (address.getAddress());
                    //各种赋值
            viewHolder.cityView.setText(cityName);
            viewHolder.districtView.setText(districtName);
            viewHolder.detailView.setText(addressName);
            //编辑按钮监听
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到编辑地址页面
                    Navigator.toEditeAddressActivity(context, address);
                }
            });
            //删除按钮监听,被点击地址传入
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除提示框
                    DialogUtils.showDialog(context,
                            null,
                            context.getString(R.string.delet_dialog_content),
                            "取消",
                            "确定",
                            //取消选项按钮监听器
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            //确定选项按钮监听器
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog) {
                                    //控制器删除地址
                                    if (presenter != null) {
                                        presenter.deleteAddress(address);
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }
        return convertView;
    }
}
