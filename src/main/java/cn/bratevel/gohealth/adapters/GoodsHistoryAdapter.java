/*
 * Feeds a list view with purchased goods, one row per item, or with a single full-height blank row
 * when the list is null or empty. Each filled row shows the name, the testee count, a fasting
 * marker, the purchase time, the first picture and a state label whose text and style depend on
 * state and service type. A tap on the label goes to HistoryClickListener, which may call back
 * into showServiceFeeDialog. The dialog's pay button is then handled by HistoryDialogListener.
 * When the list is empty, the context must be an Activity, because the blank row casts it to read
 * window sizes.
 */
package cn.bratevel.gohealth.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.views.CommonTipDialog;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedImageView;

import java.util.ArrayList;

public class GoodsHistoryAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this initial list with the caller's list by reference. Later
	 * changes the caller makes to that list show up the next time rows are rebuilt.
	 */
	ArrayList<Goods> goods = new ArrayList<Goods>();
	Context context;
	
	public GoodsHistoryAdapter(Context context, ArrayList<Goods> goods){
		this.context = context;
		this.goods = goods;
	}
	
	@Override
	public int getCount() {
		
		// Null and empty both report one row rather than zero, so getView still runs once and can
		// build the blank layout.
		if (goods == null || goods.isEmpty()) {
			return 1;
		}
		
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never reused here: each call inflates a fresh row in both branches.
		if (goods != null && !goods.isEmpty()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_history, null);
			TextView title = (TextView) convertView.findViewById(R.id.text_title);
			TextView time = (TextView) convertView.findViewById(R.id.text_time);
			TextView checkPerson = (TextView) convertView.findViewById(R.id.tester_text);
			
			Goods comm = goods.get(position);
			
			checkPerson.setText(context.getString(R.string.check_person_number, comm.getTesteeNum()));
			
			if (comm.isFasting()) {
				convertView.findViewById(R.id.fast_layout).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.fast_layout).setVisibility(View.GONE);
			}
			
			
			title.setText(comm.getName());
			TextView buy = (TextView) convertView.findViewById(R.id.text_state);
			String state = "";

			// State picks the label. State 1 gives an orange button whose text depends on whether
			// service type is 0. States 2 and 3 give orange text on a transparent background, and
			// the text is empty for service types other than 0 and 2. States 4 and 5 use fixed
			// text. Any other state leaves the label as inflated.
			switch (comm.getState()) {
			case 1:
				state=comm.getServiceType()==0?"预约":"邮寄";
				buy.setText(state);
				buy.setTextColor(context.getResources().getColor(R.color.text_white));
				buy.setBackgroundResource(R.drawable.common_orange_round_button_selector);
				break;
			case 2:
				state =comm.getServiceType()==0?"使用中":(comm.getServiceType()==2?"已寄出":"");
				buy.setText(state);
				buy.setTextColor(Color.parseColor("#f3982d"));
				buy.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			case 3:
				state =comm.getServiceType()==0?"已使用":(comm.getServiceType()==2?"已收货":"");
				buy.setText(state);
				buy.setTextColor(Color.parseColor("#f3982d"));
				buy.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			case 4://退款中
				state ="退款中";
				buy.setText(state);
				buy.setTextColor(Color.parseColor("#f3982d"));
				buy.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			case 5://已退款
				state ="已退款";
				buy.setText(state);
				buy.setTextColor(Color.parseColor("#f3982d"));
				buy.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			default:
				break;
			}
			
			// A listener is attached for every state, but HistoryClickListener acts only when the
			// state is 1, so labels in other states ignore taps.
			buy.setOnClickListener(new HistoryClickListener(this, comm));
			
			time.setText(context.getString(R.string.product_buy_time, DateUtils.showDate2(comm.getPurchaseDate())));
			
			RoundedImageView image = (RoundedImageView) convertView.findViewById(com.zalnetor.views.R.id.image);
			image.setErrorImageResId(R.drawable.blank_blank);
			image.setDefaultImageResId(R.drawable.blank_blank);
			
			ArrayList<Picture> objs = comm.getPictures();
			// With no pictures, a fixed URL string is still passed rather than skipping
			// setImageUrl. The error and default images set just above are both blank_blank.
			if (objs != null && !objs.isEmpty()) {
				image.setImageUrl(objs.get(0).getUrl(), RequestManager.getImageLoader(context));
			}else{
				image.setImageUrl("http://error", RequestManager.getImageLoader(context));
			}
		}else{
			// The blank row is as tall as the display height minus frame.top. For example, a
			// 1920px display with frame.top of 72 gives a row 1848px tall, so the blank layout
			// fills the visible area below the status bar.
			convertView = LayoutInflater.from(context).inflate(R.layout.blank_shopcar_layout, null);
			
			// 计算contentView的高度
			Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int contentViewTop = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, contentViewTop);
            convertView.setLayoutParams(lp);
			convertView.findViewById(R.id.shopcar_tip).setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	/**
	 * Called by HistoryClickListener for state-1 goods of service type 0 that carry a service
	 * charge. It shows a title-less two-button dialog whose second button, through
	 * HistoryDialogListener, requests a receipt for goodsId.
	 */
	final void showServiceFeeDialog(final String goodsId) {
		// 支付服务费用
		CommonTipDialog fttDialog = new CommonTipDialog(context);
		fttDialog.setAllStr("", "您预约的商品需要支付服务费用，是否继续？", "取消", "支付");
		fttDialog.setOnModelDialogClickListener(new HistoryDialogListener(this, goodsId));
		fttDialog.hideTitle();
		fttDialog.show();
	}

}
