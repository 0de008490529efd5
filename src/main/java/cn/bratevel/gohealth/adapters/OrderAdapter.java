/*
 * Binds a list of Service orders into swipeable rows and uses two layouts chosen by service type.
 * Type 0 rows show a nurse section and a QR image built from the service id, and any other type
 * shows a fixed image and delivery details. getView picks the layout, decides from the state
 * whether the cancel swipe is enabled, and hands off to bindServiceView or bindExpressView; each
 * caches its views in a holder stored as the row's tag. Taps go through small listener classes in
 * this package to the OrderActionListener given to the constructor. QR bitmaps come from
 * RequestManager's cache or are made by QrCodeTask off the main thread and put back into that
 * cache.
 */
package cn.bratevel.gohealth.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.data.Service;

import com.daimajia.swipe.SwipeLayout;
import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedImageView;
import com.mining.app.zxing.decoding.GeneraQRCode;

import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, format string resources and reach RequestManager and its image loader.
	 */
	private Context context;
	/**
	 * May be null; getCount then reports zero rows, so getView is never asked for a position.
	 */
	private List<Service> goodsList;
	
	/**
	 * Package-private so that the listener classes in this package can call it as
	 * adapter.listener.
	 */
	OrderActionListener listener;

	public List<Service> getGoodsList() {
		return goodsList;
	}

	/**
	 * Only swaps the reference; nothing calls notifyDataSetChanged here, so the caller must
	 * refresh the list.
	 */
	public void setGoodsList(List<Service> goodsList) {
		this.goodsList = goodsList;
	}

	public OrderAdapter(Context context, List<Service> goodsList, OrderActionListener listener) {
		this.context = context;
		this.goodsList = goodsList;
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: a type 0 service in state 3 can still be cancelled but one in state 4 cannot; a
		// service of any other type in state 1 can, but one in state 2 cannot.
		Service service = goodsList.get(position);
		int state = service.getState();
		boolean canCancel = true;
		if (service.getServiceType() == 0) {
			// 上门检测
			if (state >= 4) {
				canCancel = false;
			}
			// A recycled view built for the other row type holds the other holder class, so it is
			// inflated again. After this the tag is either null or a ServiceViewHolder, which
			// makes the cast in bindServiceView succeed.
			if (convertView == null 
					|| 	!(convertView.getTag() instanceof ServiceViewHolder )) {
				convertView = LayoutInflater.from(context).inflate(R.layout.v2_order_list_item, null);
			}
			bindServiceView(convertView, service, canCancel);
		} else {
			// 快递次检
			if (state >= 2) {
				canCancel = false;
			}
			// The same check for the express layout ensures that bindExpressView only sees a null
			// tag or an ExpressViewHolder.
			if (convertView == null 
					|| 	!(convertView.getTag() instanceof ExpressViewHolder )) {
				convertView = LayoutInflater.from(context).inflate(R.layout.v2_order_list_item_nodel, null);
			}
			bindExpressView(convertView, service, canCancel);
		}
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Service; callers that need the order read it from
		// getGoodsList.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Has no nurse fields. menuLayout is filled only when a row is bound with cancelling allowed.
	 */
	class ExpressViewHolder {
		SwipeLayout swipeLayout;
		
		TextView nameText;
		TextView addressText;
		TextView dateText;
		TextView stateText;
		TextView contactNameText;
		TextView contactPhoneText;
		TextView codeText;
		ImageView productImage;
		ImageView iconImage;

		LinearLayout menuLayout;
	}
	
	/**
	 * Holds the nurse views as well as the common ones; menuLayout is likewise found only when
	 * cancelling is allowed.
	 */
	class ServiceViewHolder {
		SwipeLayout swipeLayout;
		
		TextView nameText;
		TextView addressText;
		TextView dateText;
		TextView stateText;
		TextView contactNameText;
		TextView contactPhoneText;
		TextView codeText;
		ImageView productImage;
		ImageView iconImage;
		
		RelativeLayout nurseLayout;
		RoundedImageView nurseAvatar;
		TextView nurseNameText;
		
		LinearLayout menuLayout;
	}
	
	private void bindServiceView(View convertView, Service service, boolean canCancel) {
		int state = service.getState();
		ServiceViewHolder holder;
		
		// The tag is null only on a freshly inflated row, so the view lookups run once per
		// inflated view.
		if (convertView.getTag() == null) {
			holder = new ServiceViewHolder();
			holder.swipeLayout = (SwipeLayout)  convertView.findViewById(R.id.swipe);
			holder.nameText = (TextView) convertView.findViewById(R.id.order_name);
			holder.addressText = (TextView) convertView.findViewById(R.id.order_address);
			holder.dateText = (TextView) convertView.findViewById(R.id.order_date);
			holder.stateText = (TextView) convertView.findViewById(R.id.order_state);
			holder.contactNameText = (TextView) convertView.findViewById(R.id.text_contact_name);
			holder.contactPhoneText = (TextView) convertView.findViewById(R.id.text_contact_phone);
			holder.codeText = (TextView) convertView.findViewById(R.id.order_code);
			holder.productImage = (ImageView) convertView.findViewById(R.id.order_img);
			holder.nurseLayout = (RelativeLayout) convertView.findViewById(R.id.nurse_layout);
			holder.nurseAvatar = (RoundedImageView) convertView.findViewById(R.id.img_nurse);
			holder.nurseNameText = (TextView) convertView.findViewById(R.id.text_nurse_name);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.order_icon);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		
		// The menu listener is replaced on every bind because the holder is reused for different
		// services.
		if(canCancel) {
			holder.swipeLayout.setSwipeEnabled(true);
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.ll_menu);
			
			holder.menuLayout.setOnClickListener(new CancelServiceClickListener(this, holder, service));
		} else {
			holder.swipeLayout.setSwipeEnabled(false);
		}
		holder.iconImage.setImageResource(R.drawable.server_icon_time);
		holder.codeText.setText(context.getString(R.string.order_item_order_id, service.getServiceId()));
		holder.nameText.setText(service
				.getName());
		Address address = service.getAddress();
		// The city, district and street parts are joined with no separator between them.
		String addtionAddress = new StringBuilder()
				.append(address.getCityName())
				.append(address.getDistrictName())
				.append(address.getAddress()).toString();
		
		
		holder.addressText.setText(context.getString(R.string.order_item_address, addtionAddress));
		
		holder.contactNameText.setText(service.getContact().getName());
		holder.contactPhoneText.setText(service.getContact().getPhone());

		holder.nurseAvatar.setOval(true);
		holder.nurseAvatar.setBorderColor(0x99ffffff);
		holder.nurseAvatar.setBorderWidth(R.dimen.user_icon_border);

		// The nurse section is shown only when a nurse with a non-null id is attached. A null or
		// empty avatar passes a null URL to the image view.
		Nurse nurse = service.getNurse();
		if (nurse != null && nurse.getId() != null) {
			if (nurse.getAvatar() != null && !nurse.getAvatar().isEmpty()) {
				holder.nurseAvatar.setImageUrl(nurse.getAvatar(),RequestManager.getImageLoader(context));
			} else {
				holder.nurseAvatar.setImageUrl(null, RequestManager.getImageLoader(context));
			}
			
			holder.nurseNameText.setText(service.getNurse().getName());
			
			holder.nurseLayout.setVisibility(View.VISIBLE);
			holder.nurseLayout.setOnClickListener(new LookNurseClickListener(this, service));
		} else {
			holder.nurseLayout.setVisibility(View.GONE);
		}
		
		String text = "";
		// Maps states 1 to 17 to labels; states 12 to 15 share one label, as do 16 and 17, and any
		// other state leaves the label empty.
		switch (state) {
		case 1:
			text = "已受理";
			break;
		case 2:
			text = "已指派";
			break;
		case 3:
			text = "已出发";
			break;
		case 4:
			text = "已到达";
			break;
		case 5:
			text = "服务开始";
			break;
		case 6:
			text = "服务完成";
			break;
		case 7:
			text = "送检中";
			break;
		case 8:
			text = "已送达";
			break;
		case 9:
			text = "检测中";
			break;
		case 10:
			text = "检测完成";
			break;
		case 11:
			text = "已出报告";
			break;
		case 12:
			text = "已取消服务";
			break;
		case 13:
			text = "已取消服务";
			break;
		case 14:
			text = "已取消服务";
			break;
		case 15:
			text = "已取消服务";
			break;
		case 16:
			text = "标本丢失";
			break;
		case 17:
			text = "标本丢失";
			break;
		}
		holder.stateText.setText(text);
				
		// A cached bitmap is reused by service id. On a miss a QrCodeTask builds one, so the row
		// first shows whatever image the view held before.
		Bitmap bitmap = RequestManager.getInstance(context).getBitmap(service.getServiceId());
		// The view is tagged with the id before the task starts, so the task can tell whether the
		// view has since been rebound to another service.
		holder.productImage.setTag(service.getServiceId());
		if (bitmap == null) {
			new QrCodeTask().execute(new QrTaskParams[] { new QrTaskParams(holder.productImage, service.getServiceId()) });
		} else {
			holder.productImage.setImageBitmap(bitmap);
		}
		
		holder.productImage.setOnClickListener(new QrImageClickListener(this, service));
		try {
			// Keeps the first 16 characters of the booking time. A null or shorter value makes
			// substring throw, and the raw value is shown instead.
			holder.dateText.setText(service.getBookTime().substring(0, 16));
		}catch(Exception e) {
			holder.dateText.setText(service.getBookTime());
		}
		
		// A tap on the row body closes an open swipe; see ServiceSwipeClickListener.
		holder.swipeLayout.setOnClickListener(new ServiceSwipeClickListener(this, holder));
	}
	
	private void bindExpressView(View convertView, Service service, boolean canCancel) {
		int state = service.getState();
		ExpressViewHolder holder;
		
		if (convertView.getTag() == null) {
			holder = new ExpressViewHolder();
			holder.swipeLayout = (SwipeLayout)  convertView.findViewById(R.id.swipe);
			holder.nameText = (TextView) convertView.findViewById(R.id.order_name);
			holder.addressText = (TextView) convertView.findViewById(R.id.order_address);
			holder.dateText = (TextView) convertView.findViewById(R.id.order_date);
			holder.stateText = (TextView) convertView.findViewById(R.id.order_state);
			holder.contactNameText = (TextView) convertView.findViewById(R.id.text_contact_name);
			holder.contactPhoneText = (TextView) convertView.findViewById(R.id.text_contact_phone);
			holder.codeText = (TextView) convertView.findViewById(R.id.order_code);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.order_icon);
			holder.productImage = (ImageView) convertView.findViewById(R.id.order_img);
			convertView.setTag(holder);
		} else {
			holder = (ExpressViewHolder) convertView.getTag();
		}
		
		if(canCancel) {
			holder.swipeLayout.setSwipeEnabled(true);
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.ll_menu);
			
			holder.menuLayout.setOnClickListener(new ExpressCancelClickListener(this, holder, service));
		} else {
			holder.swipeLayout.setSwipeEnabled(false);
		}
		
		// Express rows use fixed drawables and never start a QR task.
		holder.iconImage.setImageResource(R.drawable.serve_icon_express);
		holder.productImage.setImageResource(R.drawable.server_image_express);
		holder.codeText.setText(context.getString(R.string.order_item_order_id, service.getServiceId()));
		holder.nameText.setText(service
				.getName());
		Address address = service.getAddress();
		String addtionAddress = new StringBuilder()
				.append(address.getCityName())
				.append(address.getDistrictName())
				.append(address.getAddress()).toString();
		
		
		holder.addressText.setText(context.getString(R.string.order_item_address, addtionAddress));
		
		holder.contactNameText.setText(service.getContact().getName());
		holder.contactPhoneText.setText(service.getContact().getPhone());

		String text = "";
		// Only some states are mapped; states 3 to 7 and 13 leave the label empty.
		switch (state) {
		case 1:
			text = "已受理";
			break;
		case 2:
			text = "已寄出";
			break;
		case 8:
			text = "已寄回";
			break;
		case 9:
			text = "扫描标本中";
			break;
		case 10:
			text = "已完成";
			break;
		case 11:
			text = "已出报告";
			break;
		case 12:
			text = "已取消快递";
			break;
		case 14:
			text = "已取消快递";
			break;
		case 15:
			text = "已取消快递";
			break;
		case 16:
			text = "标本丢失";
			break;
		case 17:
			text = "标本丢失";
			break;
		}
		holder.stateText.setText(text);
		
		// The date field holds the delivery company and id, separated by a space, when a send
		// delivery exists, and fixed placeholder text otherwise.
		if (service.getSendDelivery() != null) {
			holder.dateText.setText(new StringBuilder()
				.append(service.getSendDelivery().getCompany())
				.append(" ")
				.append(service.getSendDelivery().getId())
				.toString());
		} else {
			holder.dateText.setText("处理中");
		}
		
		holder.swipeLayout.setOnClickListener(new ExpressSwipeClickListener(this, holder));
	}


	/**
	 * Implemented by the list's host; the three methods are called from the listener classes for
	 * nurse, QR image and cancel taps.
	 */
	public interface OrderActionListener {
		public void actionLookNurse(Nurse nurse, String serviceId, boolean canEvaluate);
		
		public void actionQrImage(String serviceId);
		
		public void actionCancelService(Service service);
	}
	
	/**
	 * Pairs the target ImageView with the service id that the QR code is built from.
	 */
	private class QrTaskParams {
		ImageView imageView;
		String serviceId;
		
		QrTaskParams(ImageView view, String serviceId) {
			this.imageView = view;
			this.serviceId = serviceId;
		}
	}
	
	/**
	 * Stores its params in a field during doInBackground so that onPostExecute, which runs later
	 * on the main thread, can find the target view.
	 */
	private class QrCodeTask extends AsyncTask {
	        QrTaskParams params;
	        @Override
	        protected Object doInBackground(Object... data) {
	            return createQrBitmap((QrTaskParams[]) data);
	        }

	        @Override
	        protected void onPostExecute(Object bitmap) {
	        	showQrBitmap((Bitmap) bitmap);
	        }
	        
	        protected Bitmap createQrBitmap(QrTaskParams... data) {
	        	// Only the first element is used; the caller always passes a single QrTaskParams.
	        	params = data[0];
	        	Bitmap bitmap = null;
	        	// A null or empty service id yields a null bitmap, and nothing is cached.
	        	if (params != null && !TextUtils.isEmpty(params.serviceId)) {
	        		// Encodes the service id as a QR image at 300 by 300.
	        		bitmap =  GeneraQRCode.createQRImage(params.serviceId, 300, 300);
	        		if (bitmap != null) {
	        			// Caching under the service id lets the next bind of this service skip the
	        			// task.
	        			RequestManager.getInstance(context).putBitmap(params.serviceId, bitmap);
	        		}
	        	}
	        	return bitmap;
	        }
	        
	        protected void showQrBitmap(Bitmap bitmap) {
	        	// The bitmap is applied only if the view's tag still matches this id; if the row
	        	// was recycled for another service in the meantime, the result is dropped, though
	        	// it stays cached.
	        	if (params != null && params.imageView != null
	        			&& TextUtils.equals(params.serviceId, (CharSequence) params.imageView.getTag())) {
	        		params.imageView.setImageBitmap(bitmap);
	        	}
	        }
	   }
}
