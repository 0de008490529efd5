/*
 * Runs a QR scan and acts on the scanned text. onCreate opens the capture screen for a result, and
 * onActivityResult sends the text down one of three paths. Shop buy links are fetched as product
 * detail, which ScanProductionDetailListener turns into a settle screen. Other http links open in
 * a web page. Anything else is looked up as scan info, which ScanInfoResponseListener stores in
 * scanInfo and showScanInfo renders. onOk then exchanges the coupon or goods in an AsyncTask, and
 * afterLogin uses the kept scanResult and scanInfo to resume whichever step was waiting for login.
 */
package cn.bratevel.gohealth.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.NewsManager;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.NetHttp;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.responese.ScanInfoData;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;
import com.google.zxing.qr_codescan.MipcaActivityCapture;
import com.zalnetor.views.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ScanActivity extends BaseActivity{

	public final static int REQUEST_CODE=0x186;

	/**
	 * Scanned text that starts with any of these four prefixes counts as a buy link. The query
	 * after '?' supplies the product id and sellerId.
	 */
	public static final String URL_PUBLIC_BUY = "http://m.shop.example/public/buy";

	public static final String URL_PRODUCT_BUY = "http://m.shop.example/product/buy";
	
	public static final String URL_TEST_PUBLIC_BUY = "http://203.0.113.10:8083/public/buy";

	public static final String URL_TEST_PRODUCT_BUY = "http://203.0.113.10:8083/product/buy";
	
	
	/**
	 * Raw text from the capture screen. It is kept so that afterLogin can retry the lookup.
	 */
	String scanResult;
	
	ListView resultList;
	View productView, buyButton;
	/**
	 * Server lookup result. It stays null until ScanInfoResponseListener sets it, and afterLogin
	 * uses that to choose between looking up again and submitting.
	 */
	ScanInfoData scanInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Capture is started before the layout is set. Its result comes back in onActivityResult
		// under request code 16, which must match the check there.
		Intent intent = new Intent();  
        intent.setClass(this, MipcaActivityCapture.class); 
        startActivityForResult(intent, 16);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        
        setContentView(R.layout.activity_scan);
        resultList = (ListView)findViewById(R.id.list);
        productView = findViewById(R.id.item_production);
        buyButton = findViewById(R.id.text_btn);
        // All result views start hidden; showScanInfo reveals only the ones that fit the scanned
        // type.
        hideResultViews();
	}
	
	/**
	 * Resets the list, the product block and the button to GONE, so each render starts from
	 * nothing shown.
	 */
	protected void hideResultViews(){
		resultList.setVisibility(View.GONE);
        productView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
	}

	// 返回时的数据处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the capture launch with code 16 is handled here. Any result other than RESULT_OK,
		// such as a cancelled scan, closes this screen.
		if (requestCode == 16) {
			if (resultCode == RESULT_OK) {
				// This relies on the capture screen returning extras with a "result" string
				// whenever it reports RESULT_OK.
				Bundle bundle = data.getExtras();
				scanResult = bundle.getString("result");
				if(scanResult.startsWith(URL_PUBLIC_BUY)||scanResult.startsWith(URL_PRODUCT_BUY)
						||scanResult.startsWith(URL_TEST_PRODUCT_BUY)||scanResult.startsWith(URL_TEST_PUBLIC_BUY)){
					// For text like ".../product/buy?id=7&sellerId=3", subStr is
					// "id=7&sellerId=3", and RequestUtils.getParamsFromStr supplies the "id" and
					// "sellerId" entries. With no '?', indexOf gives -1 and the whole string is
					// parsed.
					int startIndex = scanResult.indexOf("?");
					String subStr = scanResult.substring(startIndex+1);
					HashMap<String, String> param = RequestUtils.getParamsFromStr(subStr);
					loadProductForSettle(param.get("id"), param.get("sellerId"));
				}else if(scanResult.startsWith("http")){
					Navigator.toWebActivity(this, scanResult);
					// The scan screen closes once the web page has been launched.
					onBackPressed();
				}else{
					loadScanInfo(scanResult);
				}
			}else{
				onBackPressed();
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	@Override
	protected void afterLogin() {
		super.afterLogin();
		// After login: with no scan info yet, the lookup is retried, or the screen finishes if
		// nothing was scanned. With scan info, the submit is repeated through onOk.
		if (scanInfo == null) {
			if (TextUtils.isEmpty(scanResult)) {
				finish();
			} else {
				loadScanInfo(scanResult);
			}
		} else {
			onOk(null);
		}
	}
	
	
	protected void showScanInfo(){
		if(scanInfo!=null){
			hideResultViews();
			// Types 14 and 15 are parsed as a Coupon and shown as a one-row CouponAdapter list.
			// Type 12 is parsed as Goods and shown in productView. Any other type, or a parse that
			// returns null, leaves every result view hidden.
			if(scanInfo.getType()==14||scanInfo.getType()==15){
				Coupon couponData = FastJsonUtil.fromJson(scanInfo.getContent().toString(), Coupon.class);
				if(couponData!=null){
					ArrayList<Coupon> couponList = new ArrayList<Coupon>();
					couponList.add(couponData);
					resultList.setVisibility(View.VISIBLE);
					resultList.setAdapter(new CouponAdapter(getActivity(), couponList, false));
					buyButton.setVisibility(View.VISIBLE);
				}
			}else if(scanInfo.getType()==12){
				Goods goods = FastJsonUtil.fromJson(scanInfo.getContent().toString(), Goods.class);
				if(goods!=null){
					productView.setVisibility(View.VISIBLE);
					buyButton.setVisibility(View.VISIBLE);
					TextView nameText = (TextView)findViewById(R.id.text_title);
					ImageView productTypeIcon = (ImageView)findViewById(R.id.product_type_icon);
					TextView testeeText = (TextView)findViewById(R.id.tester_text);
					TextView priceText = (TextView)findViewById(R.id.buy_num_text);
					// This image view id comes from the view library's R class, not the app's.
					RoundedImageView imageView = (RoundedImageView)findViewById(com.zalnetor.views.R.id.image);
					imageView.setErrorImageResId(R.drawable.icon_default_image);
					
					nameText.setText(goods.getName());
					testeeText.setText(getString(R.string.check_person_number,  goods.getTesteeNum()));
					Production production = goods.getProduction();
					// Without a Production, only the name and the tester count are filled in;
					// price, icon and picture keep their layout defaults.
					if(production!=null){
						priceText.setText(production.getPurchasedNum()+"人购买");
						// The type icon shows only for service type 0.
						if(production.getServiceType()== 0){
							productTypeIcon.setVisibility(View.VISIBLE);
						}else{
							productTypeIcon.setVisibility(View.GONE);
						}
						TextView priceTextView = (TextView)findViewById(R.id.text_price);
						// Both prices are formatted by DateUtils.changeStrFromDouble, but only the
						// discount price gets the ￥ prefix.
						priceTextView.setText("￥"+DateUtils.changeStrFromDouble(production.getDiscountPrice()));
						priceTextView = (TextView)findViewById(R.id.text_old_price);
						priceTextView.setText(DateUtils.changeStrFromDouble(production.getMarketPrice()));
						imageView.setDefaultImageResId(R.drawable.blank_blank);
						ArrayList<Picture> picList = production.getPictures();
						// When there are no pictures, a placeholder URL is passed instead of the
						// first picture's URL.
						if(picList!=null && !picList.isEmpty()){
							imageView.setImageUrl(picList.get(0).getUrl(), RequestManager.getImageLoader(getActivity()));
						}else{
							imageView.setImageUrl("http://error", RequestManager.getImageLoader(getActivity()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Click handler whose View argument is unused, which is why afterLogin passes null. Without a
	 * login it shows a tip and opens the login screen, and afterLogin later calls back here. With
	 * a login, types 14 and 15 go to CouponExchangeTask and every other type goes to
	 * GoodsExchangeTask.
	 */
	public void onOk(View view) {
		if(scanInfo!=null){
    		if(!UserManager.isUserLogin(getActivity())){
    			showTip(R.string.error_login_first);
    			Navigator.toLoginActiviy(this);
    		}else{
    			if(scanInfo.getType()==14||scanInfo.getType()==15){
    				Coupon couponData = FastJsonUtil.fromJson(scanInfo.getContent().toString(), Coupon.class);
    				if(couponData!=null){
    					new CouponExchangeTask(couponData).execute();
    				}
    			}else{
    				Goods goods = FastJsonUtil.fromJson(scanInfo.getContent().toString(), Goods.class);
    				if(goods!=null){
    					new GoodsExchangeTask(goods).execute();
    				}
    			}
    		}
    	}
	}
	
	/**
	 * 扫描到的优惠券数据
	 */
	class CouponExchangeTask extends AsyncTask<String, Integer, BasicResponse>{
		
		private Coupon coupon;
		
		public CouponExchangeTask(Coupon coupon){
			this.coupon = coupon;
		}
		
		/**
		 * Runs on the background thread. It sends a PATCH with the basic JSON body to
		 * URL_COUPON_RECEIVE, formatted with the coupon id, and parses the reply. Any exception
		 * becomes null, which handleCouponResult reports as a failure.
		 */
		protected BasicResponse exchangeCoupon(String... params){
			BasicResponse basicResponse;
			try {
				JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
				String exchangeUrl = String.format(ApiUrls.URL_COUPON_RECEIVE, coupon.getId());
				String res = NetHttp.executeHttpPatch(exchangeUrl, json);
				basicResponse = FastJsonUtil.fromJson(res, BasicResponse.class);
			} catch (Exception e) {
				basicResponse = null;
				e.printStackTrace();
			}
			return basicResponse;
		}
		
		/**
		 * Runs on the UI thread. Every branch skips its UI work once the activity is finishing.
		 */
		protected void handleCouponResult(BasicResponse basicResponse){
			if(basicResponse == null){
				if(!isFinishing()){
					showTip(R.string.scan_get_failed);
				}
			}else{
				if(basicResponse.isOk()){
					if(!isFinishing()){
						showTip(R.string.scan_get_success);
						// On success, the local coupon is marked with state 1 and a broadcast is
						// sent. Coupons that carry production ids also open the coupon detail
						// screen before this screen closes.
						coupon.setState(1);
						BroadcastManager.SendCouponGetSuccessedBrocast(getActivity());
						if(coupon.getIncludeProductionIds()!=null && coupon.getIncludeProductionIds().length>0){
							Navigator.toCouponDetailActivity(getActivity(), coupon, 0);
						}
						onBackPressed();
					}
				}else{
					if(!isFinishing()){
						showTip(basicResponse.getMsg());
						// A login-timeout reply also sends the user to the login screen, after the
						// server message is shown.
						if(AccountManager.isLoginOvertime(getActivity(), basicResponse)){
							Navigator.toLoginActiviy(getActivity());
						}
					}
				}
			}
		}

		@Override
		protected BasicResponse doInBackground(String... params) {
			return exchangeCoupon(params);
	
		}
		
		@Override
		protected void onPostExecute(BasicResponse result) {
			handleCouponResult(result);
		}
	}
	
	
	/**
	 * 扫描到的商品数据
	 */
	class GoodsExchangeTask extends AsyncTask<String, Integer, BasicResponse>{
		
		private Goods goods;
		
		public GoodsExchangeTask(Goods goods){
			this.goods = goods;
		}
		
		/**
		 * Follows the same PATCH flow as exchangeCoupon, but against URL_GOODS_RECEIVE with the
		 * goods id. Exceptions also yield null here.
		 */
		protected BasicResponse submitGoods(String... params){
			BasicResponse basicResponse;
			try {
				JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
				String exchangeUrl = String.format(ApiUrls.URL_GOODS_RECEIVE, goods.getId());
				String res = NetHttp.executeHttpPatch(exchangeUrl, json);
				basicResponse = FastJsonUtil.fromJson(res, BasicResponse.class);
			} catch (Exception e) {
				basicResponse = null;
				e.printStackTrace();
			}
			return basicResponse;
		}
		
		protected void handleGoodsResult(BasicResponse basicResponse){
			// Unlike the coupon path, success here does not check isFinishing. It calls
			// NewsManager.addNewMsg(2) and closes the screen.
			if(basicResponse!=null){
				if(basicResponse.isOk()){
					NewsManager.getInstance().addNewMsg(2);
					onBackPressed();
				}else{
					if(!isFinishing()){
						// On login timeout, the login screen opens before the server message is
						// shown.
						if(AccountManager.isLoginOvertime(getActivity(), basicResponse)){
							Navigator.toLoginActiviy(getActivity());
						}
						showTip(basicResponse.getMsg());
					}
				}
			}else if(!isFinishing()){
				showTip(R.string.scan_get_failed);
			}
		}

		@Override
		protected BasicResponse doInBackground(String... params) {
			return submitGoods(params);
	
		}
		
		@Override
		protected void onPostExecute(BasicResponse result) {
			handleGoodsResult(result);
		}
	}
	
	/**
	 * 获取商品的详细信息
	 * @param id
	 * @param sellerId
	 */
	private void loadProductForSettle(String id, String sellerId){
		showLoading();
		// Any earlier request with the same tag is cancelled first, so only the latest buy link's
		// detail reaches ScanProductionDetailListener.
		RequestManager.cancel("0x1501");
		String url = String.format(ApiUrls.URL_PRODUCTION_DETAIL, id);
		// sellerId travels inside the listener, which passes it on to the settle screen.
		SignedGetRequest request = new SignedGetRequest(getActivity(), url, new ScanProductionDetailListener(this, sellerId), new ScanErrorListener(this));
		request.setTag("0x1501");
		RequestManager.go(request);
	}
	
	protected void loadScanInfo(String scanCode){
    	// Shows the loading state and fetches scan info for the code formatted into URL_SCAN_INFO.
    	// This request has no tag, so earlier lookups are not cancelled.
    	showLoading();
		String url = String.format(ApiUrls.URL_SCAN_INFO, scanCode);
		RequestManager.go(new SignedGetRequest(getActivity(), url, new ScanInfoResponseListener(this), new ScanNetworkErrorListener(this)));
    }
	
}
