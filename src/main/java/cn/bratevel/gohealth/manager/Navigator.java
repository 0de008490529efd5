/*
 * Gathers one static method per screen transition. Most methods build an explicit Intent for the
 * target activity, put that screen's extras, and start it. Some take the intent from a factory
 * method on the target screen. The start path usually follows the runtime type of the context: a
 * BaseActivity gets startActivityForResult with a request code and a slide-in-up/slide-out-down
 * animation, and a plain Activity gets startActivityForResult without animation. Any other context
 * gets startActivity, so no result comes back. Several screens share a request code, so a caller
 * that opens more than one must tell the results apart by other means.
 */
package cn.bratevel.gohealth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.bratevel.gohealth.activities.EditContactActivity;
import cn.bratevel.gohealth.activities.GeoMapActivity;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.activity.WebActivity;
import cn.bratevel.gohealth.data.ProductItemsObj;
import cn.bratevel.gohealth.module.book.activity.BookInfoActivity;
import cn.bratevel.gohealth.module.book.activity.BookMailActivity;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.book.activity.BookableGoodsActivity;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.book.activity.ImportTesterActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressAddActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressEditActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressListActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponDetailActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponListActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.nonpayment.activity.NonPaymentOrderListActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.EditMineInfoActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.mine.register.activity.RegisterActivity;
import cn.bratevel.gohealth.module.mine.settings.activity.AboutUSActivity;
import cn.bratevel.gohealth.module.mine.settings.activity.SettingActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTesterEditActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTestersListActivity;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.module.network.model.Station;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.payment.activity.PayDetailActivity;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageHistoryActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageSreachActivity;
import cn.bratevel.gohealth.module.product.activity.CustomSelectedActvity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;
import cn.bratevel.gohealth.module.product.activity.ProductListActivity;
import cn.bratevel.gohealth.module.product.activity.RecommendPackagesActivity;
import cn.bratevel.gohealth.module.product.activity.ScanActivity;
import cn.bratevel.gohealth.module.product.activity.SelectCityActivity;
import cn.bratevel.gohealth.module.product.activity.StationListActivity;
import cn.bratevel.gohealth.module.product.activity.TeachVideoPlayActivity;
import cn.bratevel.gohealth.module.report.activity.ReportActivity;
import cn.bratevel.gohealth.module.report.activity.ReportDetailActivity;
import cn.bratevel.gohealth.module.report.activity.ReportListActivity;
import cn.bratevel.gohealth.module.service.activity.RateNurseActivity;
import cn.bratevel.gohealth.v2.FeedbackActivity;
import cn.bratevel.gohealth.v2.PictureViewActivity;
import cn.bratevel.gohealth.v2.ProductActionADActivity;
import cn.bratevel.gohealth.v2.ProductDetailActivityNew;
import cn.bratevel.gohealth.v2.ProductItemsActivity;
import cn.bratevel.gohealth.v2.PurchaseALPayActivity;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

public class Navigator {
	
	/**
	 * With isClearTop, an existing main screen in the task is brought back: the activities above
	 * it are finished. Because of SINGLE_TOP, that instance then gets the intent in onNewIntent
	 * instead of being created again.
	 */
	public static void toMainActivity(Context context, boolean isClearTop) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		if(isClearTop)
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP ); 
		
		context.startActivity(intent);
		
	}
	
	/**
	 * Needs an Activity. A BaseActivity opens login for LoginActivity.REQUEST_LOGIN with a
	 * slide-up animation. Any other context is cast to Activity, so a non-Activity context fails
	 * the cast.
	 */
	public static void toLoginActiviy(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, LoginActivity.REQUEST_LOGIN, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			((Activity)context).startActivity(intent);
	}

	/**
	 * isBack tells the login screen to return to the caller once logged in.
	 */
	public static void toLoginActiviy(Context context, boolean isBack) {
		LoginActivity.openSingleTop(context, isBack);
	}
	/**
	 * requestCode 0 means no result is wanted, so the screen is started plainly even from an
	 * Activity. Any other code asks for a result when context is an Activity; other contexts never
	 * get one.
	 */
	public static void toRegisterActivity(Context context, int requestCode) {
		Intent intent = new Intent(context, RegisterActivity.class);
		if(context instanceof Activity) {
			if(requestCode != 0)
				((Activity)context).startActivityForResult(intent, requestCode);
			else
				context.startActivity(intent);
		}else
			context.startActivity(intent);
	}
	
	public static void toFindPasswordActivity(Context context, int requestCode) {
		// Reuses the register screen for changing the password, chosen by the "type" extra. The
		// start rules are those of toRegisterActivity.
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("type", RegisterActivity.TYPE_CHANGE_PWD);
		if(context instanceof Activity) {
			if(requestCode != 0)
				((Activity)context).startActivityForResult(intent, requestCode);
			else
				context.startActivity(intent);
		}else
			context.startActivity(intent);
	}
	
	public static void toBuyHistoryActivity(Context context) {
		context.startActivity(new Intent(context, BuyHistoryActivity.class));
	}

	public static void toReportListActivity(Context context) {
		// Type 0 carries no phone or identity. The overload below uses type 1 and puts both, under
		// "phone" and "code".
		Intent intent = new Intent(context, ReportListActivity.class);
		intent.putExtra("type", 0);
		context.startActivity(intent);
	}
	
	public static void toReportListActivity(Context context, String tel, String identity) {
		Intent intent = new Intent(context, ReportListActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("phone", tel);
		intent.putExtra("code", identity);
		context.startActivity(intent);
	}
	
	public static void toReportDetail(Context context, ReportItem pdf) {
		Intent intent = new Intent(context, ReportDetailActivity.class);
		// The report item goes under "KEY_TESTER", and no result is asked for.
		intent.putExtra("KEY_TESTER", pdf);
		context.startActivity(intent);
	}
	
	
	public static void toAddressListActivity(Context context) {
		context.startActivity(new Intent(context, FavoriteAddressListActivity.class));
	}

	public static void toFeedbackActivity(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
	
	public static void toFavoriteContactsActivity(Context context) {
		context.startActivity(new Intent(context, FavoriteTestersListActivity.class));
	}

	/**
	 * Opens the saved testers to pick one; the current choice is marked. The pick comes back
	 * under "tester".
	 */
	public static void toFavoriteContactsActivityForResult(Activity activity, Tester tester, int requestCode) {
		Intent intent = new Intent(activity, FavoriteTestersListActivity.class);
		intent.putExtra(FavoriteTestersListActivity.EXTRA_TYPE, FavoriteTestersListActivity.TYPE_SELECT);
		intent.putExtra(FavoriteTestersListActivity.EXTRA_TESTER, tester);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void toFavoriteTesterAddActivity(Context context) {
		Intent intent = new Intent(context, FavoriteTesterEditActivity.class);
		// Request code 1824 is also used by the toAddNeTesterActivity overloads, so a result under
		// it may come from either screen.
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 1824, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	
	public static void toScanActivity(Context context) {
		// Passes fromWhere 0 when the caller gives none.
		toScanActivity(context, 0);
	}

	/**
	 * fromWhere tells the scanner who asked, e.g. ScanActivity.FROM_COUPON.
	 */
	public static void toScanActivity(Context context, int fromWhere) {
		Intent intent = new Intent(context, ScanActivity.class);
		intent.putExtra(ScanActivity.FROM_WHERE_KEY, fromWhere);
		// Only a BaseActivity gets a result back, under request code 16. Any other context starts
		// the scanner without one.
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 16, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toPurchaseConfirmActivity(Context context, Receipt order) {
		Intent intent = new Intent(context, PurchaseConfirmActivity.class);
		intent.putExtra("KEY_ORDER", order);
		// A BaseActivity waits for PurchaseConfirmActivity.REQUEST_CODE_PAY. Other contexts get no
		// result.
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, PurchaseConfirmActivity.REQUEST_CODE_PAY, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toVoucherListActivity(Context context) {
		Intent intent = new Intent(context, CouponListActivity.class);
		// Any Activity, not only a BaseActivity, waits for CouponListActivity.REQUEST_CODE, and no
		// animation is set.
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, CouponListActivity.REQUEST_CODE);
		else
			context.startActivity(intent);
	}
	
	public static void toEditContactActivity(Context context, cn.bratevel.gohealth.module.network.model.Contact contact) {
		Intent intent = new Intent(context, EditContactActivity.class);
		intent.putExtra("KEY_CONTACT", contact);
		// The edited contact comes back under request code 1792 when started from an Activity.
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1792);
		else
			context.startActivity(intent);
	}
	
	public static void toAddNewAddressActivity(Context context, boolean needPostCode) {
		Intent intent = new Intent(context, FavoriteAddressAddActivity.class);
		// NEED_POSTAL_CODE is put whether it is true or false. The overload below puts nothing, so
		// the add screen sees the key missing there.
		intent.putExtra("NEED_POSTAL_CODE", needPostCode);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1808);
		else
			context.startActivity(intent);
	}
	public static void toFavoriteAddressAddActivity(Context context) {
		Intent intent = new Intent(context, FavoriteAddressAddActivity.class);
		// Shares request code 1808 with toAddNewAddressActivity, so both results arrive under the
		// same code.
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1808);
		else
			context.startActivity(intent);
	}
	
	public static void toAboutUSActivity(Context context) {
		context.startActivity(new Intent(context, AboutUSActivity.class));
	}
	
	public static void toAddNeTesterActivity(Context context) {
		Intent intent = new Intent(context, BookInfoActivity.class);
		// TYPE_NONE opens the booking info screen with no goods or tester. Unlike the two
		// overloads below, it uses a plain Activity start with no animation.
		intent.putExtra(BookInfoActivity.EXTRA_TYPE, BookInfoActivity.TYPE_NONE);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1824);
		else
			context.startActivity(intent);
	}
	public static void toAddNeTesterActivity(Context context, Goods good) {
		Intent intent = new Intent(context, BookInfoActivity.class);
		// TYPE_GOODS with the goods under EXTRA_GOODS. The tester overload below follows the same
		// pattern with TYPE_TESTER and EXTRA_TESTER.
		intent.putExtra(BookInfoActivity.EXTRA_TYPE, BookInfoActivity.TYPE_GOODS);
		intent.putExtra(BookInfoActivity.EXTRA_GOODS,  good);
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 1824, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toAddNeTesterActivity(Context context, Tester tester) {
		Intent intent = new Intent(context, BookInfoActivity.class);
		intent.putExtra(BookInfoActivity.EXTRA_TYPE, BookInfoActivity.TYPE_TESTER);
		intent.putExtra(BookInfoActivity.EXTRA_TESTER,  tester);
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 1824, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toBookActivity(Context context, Goods good) {
		Intent intent ;
		// good must not be null. Service type 0 opens the nurse booking screen, and any other
		// value, such as 1, opens the mail booking screen. Both get the goods under "data" and
		// report back under request code 1.
		if(good.getServiceType() == 0)
			intent = new Intent(context, BookNurseActivity.class);
		else
			intent = new Intent(context, BookMailActivity.class);
		intent.putExtra("data",  good);
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 1, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toEditMineActivity(Context context) {
		Intent intent = new Intent(context, EditMineInfoActivity.class);
		// Result under request code 4864, from any Activity.
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 4864);
		else
			context.startActivity(intent);
	}
	
	public static void toWebActivity(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		// Starts without asking for a result. The url goes under "KEY_URL" as given.
		intent.putExtra("KEY_URL", url);
		context.startActivity(intent);
	}
	public static void toAliPayActivity(Context context, String html) {
		// Hands the html string to PurchaseALPayActivity under "html"; no result is asked for.
		Intent intent = new Intent(context, PurchaseALPayActivity.class);
		intent.putExtra("html", html);
		context.startActivity(intent);
	}
	
	public static void toCouponDetailActivity(Context context, Coupon coupon, int isShow) {
		// The intent and its extras come from the coupon screen's own factory; this method only
		// starts it, with no result asked for.
		Intent intent = CouponDetailActivity.actionCouponDetailAct(context, coupon, isShow);
		context.startActivity(intent);
	}
	
	public static void toSelectCityActivity(Context context, ArrayList<String> supportCity, int type) {
		Intent intent = new Intent(context, SelectCityActivity.class);
		intent.putExtra("key_type", type);
		// key_cities is left out when supportCity is null, rather than put as null. A BaseActivity
		// waits for the pick under request code 514.
		if(supportCity != null)
			intent.putExtra("key_cities", supportCity);
		
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 514, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toSettingActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		// Request code 0 still asks for a result. Many methods here also use 0, so a result under
		// it cannot be traced to one screen by its code alone.
		if(context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, 0);
		}else
			context.startActivity(intent);

	}
	
	public static void toReportQueryActivity(Context context) {
		Intent intent = new Intent(context, ReportActivity.class);
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 0, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);

	}
	
	public static void toProductDetailActivity(Context context, String productId, String title) {
		// The extras are set by ProductDetailActivity.actionProductionDetail, as with the other
		// factory-built intents below.
		Intent intent = ProductDetailActivity.actionProductionDetail(context, productId, title);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	public static void toGoodDetail(Context context, String objectId, String title) {
		Intent intent = ProductDetailActivityNew.actionGoodsDetail(context, objectId, title);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	
	public static void toSettleActivity(Context context, Production pro, String other, boolean allowShopCar) {
		// The product, the other string and allowShopCar all go to the settle screen's factory,
		// which builds the extras.
		Intent intent = ProductionSettleActivity.actionFromProduct(context, pro, other, allowShopCar);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	/****
	 * 定制套餐生成订单
	 * @param context
	 * @param items
	 * @param pricePaked
	 */
	public static void toSettleActivity(Context context, ArrayList<TestItem> items, ItemPriceData pricePaked) {
		Intent intent ;
		// A null price picks the factory without a price; otherwise the price goes along with the
		// items.
		if(null == pricePaked)
			intent = ProductionSettleActivity.actionFromCustom(context, items);
		else
			intent = ProductionSettleActivity.actionFromCustom(context, items, pricePaked);
		// CLEAR_TOP and SINGLE_TOP make an existing settle screen in the task take this intent,
		// closing the screens above it, instead of stacking a second one.
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	/****
	 * 购物车生成订单
	 * @param context
	 */
	public static void toSettleActivity(Context context) {
		Intent intent ;
		// Builds the order from the shopping cart through the settle screen's cart factory. The
		// start rules match the other settle overloads, except that no flags are added here.
		intent = ProductionSettleActivity.actionFromShopCar(context);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	/****
	 * 套餐详情界面
	 * @param context
	 * @param items
	 */
	public static void toProductItemsActivity(Context context , List<TestItem> testItems) {
		// Each item is shown by its name and meaning.
		ArrayList<ProductItemsObj> items = new ArrayList<ProductItemsObj>();
		// A null list still opens the screen, with no items.
		if (testItems != null) {
			for (TestItem item : testItems) {
				ProductItemsObj obj = new ProductItemsObj();
				obj.setTitle(item.getName());
				obj.setContent(item.getMeaning());
				items.add(obj);
			}
		}
		Intent intent = new Intent(context, ProductItemsActivity.class);
		intent.putExtra("KEY_ITEMS", items);
		context.startActivity(intent);
		
	}
	
	
	public static void toBookableProductionActivity(Context context , ArrayList<Goods> goods) {
		Intent intent = new Intent(context, BookableGoodsActivity.class);
		// The goods list goes under "GOODS_KEY". The overload below opens the same screen without
		// it, and both wait under request code 1281.
		intent.putExtra("GOODS_KEY", goods);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1281);
		else
			context.startActivity(intent);
		
	}
	
	public static void toBookableProductionActivity(Context context) {
		Intent intent = new Intent(context, BookableGoodsActivity.class);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1281);
		else
			context.startActivity(intent);
	}
	
	public static void toProductListActivity(Context context, ArrayList<TabItem> data , String title) {
		Intent intent = ProductListActivity.actionProductionList(context, data, title);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	public static void toProductActionADActivity(Context context, String arg ) {
		// arg is handed to the ad screen's factory unchanged.
		Intent intent = ProductActionADActivity.actionProductionDetail(context, arg);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	
	public static void toPictureViewActivity(Context context, ArrayList<Picture>data) {
		Intent intent = PictureViewActivity.actionPictureView(context, data);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	
	/**
	 * Unlike the overload above, which passes the pictures themselves, this one passes only the
	 * from value to the picture screen's factory.
	 */
	public static void toPictureViewActivity(Context context, int from) {
		Intent intent = PictureViewActivity.actionPictureView(context, from);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	/**
	 * isFromBook is always put under "flag" and type (e.g. ImportTesterActivity.TYPE_CONTACTS)
	 * under "type". Request code 1 matches the booking screens' code.
	 */
	public static void toImportTesterActivity(Context context, boolean isFromBook, int type) {
		Intent intent = new Intent(context, ImportTesterActivity.class);
		intent.putExtra("flag", isFromBook);
		intent.putExtra(ImportTesterActivity.TYPE_KEY, type);
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent,
					1, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	public static void toEditeAddressActivity(Context context, Address data) {
		
		// The address goes in through the edit screen's factory, and the result comes under
		// request code 2064.
		Intent intent = FavoriteAddressEditActivity.actionEditAddressActivity(context, data);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 2064);
		else
			context.startActivity(intent);
	}
	public static void toEditTesterActivity(Context context, Tester data) {
		Intent intent = new Intent(context, FavoriteTesterEditActivity.class);
		// TYPE_EDIT with the tester to edit. The result comes under
		// FavoriteTesterEditActivity.REQUEST_CODE_EDIT from any Activity.
		intent.putExtra(FavoriteTesterEditActivity.EXTRA_TYPE, FavoriteTesterEditActivity.TYPE_EDIT);
		intent.putExtra(FavoriteTesterEditActivity.EXTRA_TESTER, data);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, FavoriteTesterEditActivity.REQUEST_CODE_EDIT);
		else
			context.startActivity(intent);
		
	}
	/**
	 * flag goes under "type" and types under "datatype", the key the package screen reads. The
	 * code arrays are put only when non-null.
	 */
	public static void toCustomPackagesActivity(Context context, int flag, int types, String[] code1, String[] code2, String productionId) {
		Intent intent = new Intent(context, CustomPackageActivity.class);
		intent.putExtra("type", flag);
		intent.putExtra(CustomPackageActivity.EXTRA_DATATYPE, types);
		if(null != code1 )
			intent.putExtra("code1", code1);
		if(null != code2 )
			intent.putExtra("code2", code2);
		// An empty productionId is treated like a missing one and left out.
		if(null != productionId && !productionId.equals(""))
			intent.putExtra("productionId", productionId);
		if(context instanceof  BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 0, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	public static void toRecommendPackagesActivity(Context context) {
		Intent intent = RecommendPackagesActivity.actionRecommendPackagesActivity(context);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	public static void toCustomPackageSreachActivity(Context context) {
		Intent intent = new Intent(context, CustomPackageSreachActivity.class);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, CustomPackageSreachActivity.REQUEST_CODE_SEARCH);
		else
			context.startActivity(intent);
		
	}
	
	public static void toCustomPackageHistoryActivity(Context context, int flag, int type, String productionId,
			String[] code1, String[] code2) {
		// Unlike toCustomPackagesActivity, the data type goes under the literal "dataType",
		// productionId is put even when empty, and the result comes under request code 2 from any
		// Activity.
		Intent intent = new Intent(context, CustomPackageHistoryActivity.class);
		intent.putExtra("type", flag);
		intent.putExtra("dataType", type);
		if(productionId != null)
			intent.putExtra("productionId", productionId);
		if(code1 !=null)
			intent.putExtra("code1", code1);
		if(code2 != null)
			intent.putExtra("code2", code2);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 2);
		else
			context.startActivity(intent);
		
	}
	public static void toBookNurseActivity(Context context) {
		Intent intent = new Intent(context, BookNurseActivity.class);
		// overridePendingTransition comes right after startActivity so the fade applies to this
		// transition. Non-Activity contexts get the default animation.
		if(context instanceof Activity)
		{
			((Activity)context).startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		else
			context.startActivity(intent);
		
	}
	
	public static void toVideoActivity(Context context ,String url) {
		Intent intent = new Intent(context, TeachVideoPlayActivity.class);
		// The video url goes under "spurl", and no result is asked for.
		intent.putExtra("spurl", url);
		 context.startActivity(intent);
		
	}
	public static void toNonPaymentOrderListActivity(Context context) {
		Intent intent = new Intent(context, NonPaymentOrderListActivity.class);

		if(context instanceof Activity)
			((Activity)context).startActivity(intent);
		else
			context.startActivity(intent);
	}
	public static void toRateNurseActivity(Context context, Nurse nurse, String objectId) {
		Intent intent = new Intent(context, RateNurseActivity.class);
		intent.putExtra("KEY_NURSE", nurse);
		intent.putExtra("KEY_SERVICE_ID", objectId);
		// The slide animation is set right after startActivityForResult, and the result comes
		// under request code 1.
		if(context instanceof Activity)
		{
			((Activity)context).startActivityForResult(intent, 1);
			((Activity)context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
		}
		else
			context.startActivity(intent);
	}
	public static void toSelectedCustomActivity(Context context) {
		Intent intent = new Intent(context, CustomSelectedActvity.class);
		// Request code 3 with the slide animation, only for a BaseActivity.
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityForResult(intent, 3, R.anim.slide_in_up, R.anim.slide_out_down);
		else
			context.startActivity(intent);
	}
	
	public static void toStationListActivity(Context context, ArrayList<Station> data) {
		Intent intent = new Intent(context, StationListActivity.class);
		// The stations go under "KEY_STATIONS". As with toGeoMapActivity, the result comes under
		// request code 1, the same code the booking screens use.
		intent.putExtra("KEY_STATIONS", data);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1);
		else
			context.startActivity(intent);
	}
	
	public static void toGeoMapActivity(Context context, Station station) {
		Intent intent = new Intent(context, GeoMapActivity.class);
		intent.putExtra("KEY_STATION", station);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(intent, 1);
		else
			context.startActivity(intent);
	}
	
	
	public static void toCityActivity(Context context, int enterFrom) {
		Intent intent = new Intent(context, CityActivity.class);
		intent.putExtra("ENTER_FROM_KEY", enterFrom);
		// Only a BaseActivity starts the city screen, and it asks for no result. Any other context
		// does nothing.
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivity(intent, R.anim.slide_in_up, R.anim.slide_out_down);
	}

	/**
	 * The picked place comes back under "GEO_KEY".
	 */
	public static void toCityActivityForResult(Activity activity, int enterFrom, int requestCode) {
		// Unlike toCityActivity, any Activity can call this and choose its own request code.
		Intent intent = new Intent(activity, CityActivity.class);
		intent.putExtra(CityActivity.ENTER_FROM_EXTRA_KEY, enterFrom);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows how the payment of this receipt ended.
	 */
	public static void toPayDetailActivity(Context context, String receiptId) {
		Intent intent = new Intent(context, PayDetailActivity.class);
		// Only the receipt id is passed; no result is asked for.
		intent.putExtra("pay_data_receipt_id", receiptId);
		context.startActivity(intent);
	}
	
}
