/*
 * Lists selectable products for an order, one recycled row each, or a single full-height blank row
 * when the list is null or empty. A row shows the name, the testee count, a checkbox bound to the
 * product's select flag, a summary of at most four city names and a fasting marker. Row taps go to
 * ProductClickListener, which either toggles the checkbox or calls showServiceFeeDialog. The
 * checkbox writes back through ProductCheckListener, and the city area opens CityDetailListener.
 * choiceIndex has a public getter and setter and is also set by ReceiptResponseListener once a fee
 * receipt reply arrives.
 */
package cn.bratevel.gohealth.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.GeoManager;
import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.views.CommonTipDialog;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends BaseAdapter{
	Context context;
	/**
	 * The default city summary of each service type, built once per adapter and shared by the
	 * products of that type without their own city list.
	 */
	SparseArray<String> cachedCityNames = new SparseArray<String>();
	/**
	 * The constructor and setmCommodities store the caller's list by reference. Changing it takes
	 * effect on the next getView call.
	 */
	ArrayList<Goods> commodities = new ArrayList<Goods>();
	int choiceIndex ;
	
	public int getChoiceIndex() {
		return choiceIndex;
	}

	public void setChoiceIndex(int choiceIndex) {
		this.choiceIndex = choiceIndex;
	}

	public ArrayList<Goods> getmCommodities() {
		return commodities;
	}

	public void setmCommodities(ArrayList<Goods> commodities) {
		this.commodities = commodities;
	}

	public OrderProductAdapter(Context context, ArrayList<Goods> commodities , int choiceIndex){
		this.context = context;
		this.commodities = commodities;
		this.choiceIndex = choiceIndex;
	}
	
	@Override
	public int getCount() {

		if (commodities == null || commodities.isEmpty()) {
			// One row is reported for a null or empty list, so getView builds the blank layout
			// instead of the list showing nothing.
			return 1;
		}
		
		return commodities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        OrderProductViewHolder holder = null;
		
		if (commodities != null && !commodities.isEmpty()) {
			// A recycled row is reused only when it carries a holder tag. The blank row is never
			// tagged here, so moving from empty to filled inflates new rows.
			if (convertView != null && convertView.getTag() != null) {
				holder = (OrderProductViewHolder) convertView.getTag();
			}else{
				holder = new OrderProductViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_select_product_list, null);//加载自定义的布局文件
				holder.title = (TextView) convertView.findViewById(R.id.text_title);
				holder.testerText = (TextView) convertView.findViewById(R.id.tester_text);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				holder.citiesText = (TextView) convertView.findViewById(R.id.text_cities);
				holder.fastingLayout = convertView.findViewById(R.id.fasting_layout);
				holder.buyNumText = (TextView) convertView.findViewById(R.id.buy_num_text);
				convertView.setTag(holder);
			}
			
			Goods comm = commodities.get(position);
			
			holder.title.setText(comm.getName());
			holder.testerText.setText(context.getString(R.string.check_person_number, comm.getTesteeNum()));

			// The tag must be set before setChecked below. On a recycled checkbox, a state change
			// fires the listener, which must update this row's product rather than the one the row
			// showed before.
			holder.checkBox.setTag(comm);
			holder.checkBox.setOnCheckedChangeListener(new ProductCheckListener(OrderProductAdapter.this));
			holder.checkBox.setChecked(comm.isIsSelect());
			
			StringBuffer sb = new StringBuffer();
			ArrayList<String> tempCitys = comm.getAvailableCities();
			// Products without their own city list show a default summary built from the service
			// type's city set.
			if (tempCitys == null || tempCitys.size() == 0) {
				// The default summary is computed on first use for each service type; later
				// products of that type reuse the cached string.
				if (cachedCityNames.get(comm.getServiceType()) == null) {
					List<Geo> citys = new ArrayList<Geo>();
					// Service types other than 0 and 2 keep the empty list. Their summary is an
					// empty string, which is still cached because it is not null.
					if (comm.getServiceType() == 0) {
						citys = GeoManager.getOpenServiceCityGeo(context);
					}else if(comm.getServiceType() == 2){
						citys = GeoManager.getCityGeo(context);
					}
					int count = 0;
					// At most four names are shown. With six cities, four names are joined by 、
					// and 等 follows the fourth; with three cities, all three are written with no
					// 等.
					if (citys.size() > 4) {
						count = 4;
					}else{
						count = citys.size();
					}
					for(int i = 0 ; i < count ; i++){
						sb.append(citys.get(i).getName());
						if (i < count-1) {
							sb.append("、");
						}else if(i == count - 1 && count < citys.size()){
							sb.append("等");
						}
					}
					cachedCityNames.put(comm.getServiceType(), sb.toString());
				}else{
					sb = new StringBuffer(cachedCityNames.get(comm.getServiceType()));
				}
			}else{
				// Each id string is parsed with Integer.parseInt, so a non-numeric id throws
				// NumberFormatException out of getView. Ids with no Geo are skipped but still
				// count toward the four looked up, so fewer than four names can appear.
				int count = 0;
				if (tempCitys.size() > 4) {
					count = 4;
				}else{
					count = tempCitys.size();
				}
				for(int i = 0 ; i < count ; i++){
					Geo city = GeoManager.getGeoById(context,Integer.parseInt(tempCitys.get(i)));
					if (city != null) {
						if (sb.length() > 0) {
							sb.append("、");
						}
						sb.append(city.getName());
					}
				}
				// 等 is added only when more ids exist than were looked up and at least one name
				// was written. For example, six ids whose first four all resolve give four names
				// plus 等.
				if (count < tempCitys.size() && sb.length() > 0) {
					sb.append("等");
				}
			}
			holder.citiesText.setText(sb.toString());
			holder.fastingLayout.setVisibility(comm.isFasting() ? View.VISIBLE : View.GONE);
			// New listeners are built on every bind, so each captures the product and position
			// currently shown by the row.
			convertView.setOnClickListener(new ProductClickListener(OrderProductAdapter.this,comm,position));
			// tempCitys is passed as is, so it is null or empty when the default summary was
			// shown.
			convertView.findViewById(R.id.city_detail).setOnClickListener(new CityDetailListener(OrderProductAdapter.this,tempCitys,comm));
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.blank_layout, null);
			
			Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int contentViewTop = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, contentViewTop);
            convertView.setLayoutParams(lp);
            
            convertView.setOnClickListener(null);
		}
			
		return convertView;
	}
	
	/**
	 * Caches a row's subviews. It is stored as the row view's tag, and ProductClickListener reads
	 * it back from the tapped view.
	 */
	class OrderProductViewHolder{
		public TextView title;
		public TextView testerText;
		public CheckBox checkBox;
		public TextView citiesText;
		public View fastingLayout;
		public TextView buyNumText;
	}
	
	/**
	 * index is the row position. It travels through ServiceFeeDialogListener to
	 * ReceiptResponseListener, which stores it as choiceIndex when the receipt reply arrives.
	 */
	final void showServiceFeeDialog(final String goodsId , final int index) {
		// 支付服务费用
		CommonTipDialog fttDialog = new CommonTipDialog(context);
		fttDialog.setAllStr("", "您预约的商品需要支付服务费用，是否继续？", "取消", "支付");
		fttDialog.setOnModelDialogClickListener(new ServiceFeeDialogListener(this, goodsId, index));
		fttDialog.hideTitle();
		fttDialog.show();
	}

}
