/*
 * Launches a QR scanner and routes the decoded text by its content. Doctor contact links open a
 * doctor detail, patient product links open a product detail, purchase links load the product and
 * go to settlement, other http links open a web page, and any other text is sent to the server
 * through ScanPresenter. Server answers return through the ScanView callbacks; coupon and goods
 * results are shown on this screen and claimed with onOk. Scanning starts only after checkLogin
 * succeeds, either at once in onCreate or later in loginSucess.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.responese.InviteData;
import cn.bratevel.gohealth.module.network.model.responese.ProductionData;
import cn.bratevel.gohealth.module.network.model.responese.ScanInfoData;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.product.presenter.ScanPresenter;
import cn.bratevel.gohealth.module.product.presenter.ScanPresenterImpl;
import cn.bratevel.gohealth.utils.AppUtil;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.DateUtils;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.google.zxing.qr_codescan.MipcaActivityCapture;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫一扫界面
 */
public class ScanActivity extends BaseActivity implements LoginCallback, ScanView {

    /**
     * 产品购买的公共链接
     */
    public static final String PUBLIC_BUY_URL = "http://m.shop.example/public/buy";

    /**
     * 产品购买的公共链接
     */
    public static final String PRODUCT_BUY_URL = "http://m.shop.example/product/buy";

    /**
     * 产品购买扫码页面
     */
    public static final String TEST_PUBLIC_BUY_URL = "http://203.0.113.10:8083/public/buy";

    /**
     * 产品购买扫码页面
     */
    public static final String TEST_PRODUCT_BUY_URL = "http://203.0.113.10:8083/product/buy";

    /**
     * Development-server buy prefixes; like the test prefixes, they are accepted only in
     * non-release builds.
     */
    public static final String DEV_PUBLIC_BUY_URL = "http://203.0.113.20:3010/public/buy";

    public static final String DEV_PRODUCT_BUY_URL = "http://203.0.113.20:3010/product/buy";

    /**
     * The contact and patient product strings carry no scheme because they are matched with
     * contains. They therefore match whether the link uses http or https, and wherever they appear
     * in the text.
     */
    public static final String TEST_CONTACT_INFO_URL = "203.0.113.10:8083/contact/info";
    public static final String CONTACT_INFO_URL = "m.shop.example/contact/info";

    public static final String TEST_PATIENT_PRODUCT_URL = "203.0.113.10:8083/patient/product";
    public static final String PATIENT_PRODUCT_URL = "m.shop.example/patient/product";

    /**
     * 扫一扫结束跳转界面
     */
    public static final String FROM_WHERE_KEY = "from_where";

    /**
     * Compared against the from_where extra. When a coupon is claimed, a scan started with this
     * value opens the coupon detail with 1, and any other value opens it with 0.
     */
    public static final int FROM_COUPON = 272;

    /**
     * 扫一扫结果
     */
    public static final int REQUEST_SCAN_RESULT = 390;

    /**
     * Kept so that onPrepareData can send it to the server again if no scan result has arrived.
     */
    private String scanContent;
    private String sellerId;
    private String doctorId;
    private String inviterId;
    private String productId = "";
    private View productItemView;
    private View textBtnView;
    private ListView listView;
    private ScanInfoData scanInfo;
    private ScanPresenter presenter;
    private int fromWhere;
    /**
     * coupon and goods are set by onOk just before the claim request. onReceiverCouponSuccess
     * updates and forwards this coupon field, not the object it is passed.
     */
    private Coupon coupon;
    private Goods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoginListener(this);
        presenter = new ScanPresenterImpl(this, this);
        // Defaults to 0 when the extra is absent, which counts as not FROM_COUPON.
        fromWhere = getIntent().getIntExtra(FROM_WHERE_KEY, 0);
        // When checkLogin returns false, scanning waits for loginSucess, and loginFailed closes
        // the screen.
        if (checkLogin()) {
            startScan();
        }
    }

    private void startScan() {
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(ScanActivity.this, MipcaActivityCapture.class);
        // Request code 16 is matched literally in onActivityResult, so both values must change
        // together.
        startActivityForResult(openCameraIntent, 16);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);

        // The layout is set after launching the scanner so that the result views exist behind it.
        // hideResultViews keeps them hidden until a result is loaded.
        setContentView(R.layout.activity_scan);
        setMiddleText(R.string.scan_title);
        listView = (ListView) findViewById(R.id.list);
        productItemView = findViewById(R.id.item_production);
        textBtnView = findViewById(R.id.text_btn);
        hideResultViews();
        PermissionUtils.verifyCameraPermissions(this);
    }

    protected void hideResultViews() {
        listView.setVisibility(View.GONE);
        productItemView.setVisibility(View.GONE);
        textBtnView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
            	String queryStr = null;
                Bundle extras = data.getExtras();
                scanContent = extras.getString("result");
                // Branch order matters: the specific link forms are tested before the generic http
                // branch, which would otherwise open them as web pages.
                if (scanContent.contains(CONTACT_INFO_URL) || scanContent.contains(TEST_CONTACT_INFO_URL)) {
                    int queryIndex = scanContent.indexOf("?");
                    // A link without a query string has no id to read, so a tip is shown and the
                    // method returns without closing the screen.
                    if (queryIndex == -1) {
                        ToastUtils.showNewToast(this, R.string.can_not_encode_qr_tips);
                        return;
                    }
                    try {
						// Everything after the first '?' is the query; if '?' is the last
						// character, this is an empty string.
						queryStr = scanContent.substring(queryIndex + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    HashMap<String, String> queries = AppUtil.getParamsFromStr(queryStr);
                    String id = queries.get("id");
                    DoctorDetailActivity.openDoctorDetailFromScan(this, id);
                    onBackPressed();

                } else if (scanContent.contains(PATIENT_PRODUCT_URL) || scanContent.contains(TEST_PATIENT_PRODUCT_URL)) {
                    int queryIndex = scanContent.indexOf("?");
                    if (queryIndex == -1) {
                        ToastUtils.showNewToast(this, R.string.can_not_encode_qr_tips);
                        return;
                    }
                    try {
						queryStr = scanContent.substring(queryIndex + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    HashMap<String, String> queries = AppUtil.getParamsFromStr(queryStr);
                    // Opens the product detail with the id and appId query values and a fixed
                    // title, then closes this screen.
                    ProductDetailActivity.openDoctorProductionDetail(this, queries.get("id"), "产品详情", queries.get("appId"));
                    onBackPressed();

                } else if (scanContent.startsWith(PUBLIC_BUY_URL) || scanContent.startsWith(PRODUCT_BUY_URL)
                        || !AppConfig.isRelease() && (scanContent.startsWith(TEST_PRODUCT_BUY_URL) || scanContent.startsWith(TEST_PUBLIC_BUY_URL)
                        		|| scanContent.startsWith(DEV_PRODUCT_BUY_URL) || scanContent.startsWith(DEV_PUBLIC_BUY_URL))) {
                	// Because && binds tighter than ||, the release buy prefixes are always
                	// accepted, while the test and development prefixes count only when
                	// AppConfig.isRelease() is false. Unlike the two branches above, these are
                	// matched with startsWith, so they must include the scheme.
                	int queryIndex = scanContent.indexOf("?");
                    if (queryIndex == -1) {
                        ToastUtils.showNewToast(this, R.string.can_not_encode_qr_tips);
                        return;
                    }
                    try {
						queryStr = scanContent.substring(queryIndex + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    HashMap<String, String> queries = AppUtil.getParamsFromStr(queryStr);
                    // For a query such as id=5&sellerId=7, productId comes from the id key and
                    // sellerId from the sellerId key; doctorId is null when the map has no
                    // doctorId key.
                    productId = queries.get("id");
                    this.sellerId = queries.get("sellerId");// 销售的id
                    this.doctorId = queries.get("doctorId");

                    // The scanner screen stays open here; onGetProDetailSuccess leaves it once the
                    // product arrives.
                    loadProductDetail(productId, sellerId, doctorId);
                } else if (scanContent.startsWith("http") || scanContent.startsWith("https")) {
                    Navigator.toWebActivity(this, scanContent);
                    onBackPressed();

                } else {
                    // Text that is not a link is sent to the server, and the answer arrives in
                    // onScanSuccess.
                    loadScanResult(scanContent);
                }
            } else {
                // Cancelling the scanner, or any other non-OK result, closes this screen too.
                onBackPressed();
            }
        }
    }

    private void loadInviter() {
        presenter.loadInviterDetail(inviterId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides down to reverse the slide-up played when the scanner was launched. Paths that
        // call finish directly skip this animation.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        if (scanInfo == null) {
            if (TextUtils.isEmpty(scanContent)) {
                finish();
            } else {
                loadScanResult(scanContent);
            }
        } else {
            onOk(null);
        }
    }

    protected void showScanResult() {
        if (scanInfo == null) {
            return;
        }
        // Hides all three result views first, so only the views of the matching type end up
        // visible. Types other than 12, 14 and 15 leave the screen empty.
        hideResultViews();
        // Types 14 and 15 are coupons. The content is parsed into one Coupon and shown through
        // CouponAdapter as a one-item list, together with the text_btn view.
        if ((scanInfo.getType() == 14 || scanInfo.getType() == 15) && scanInfo.getContent() != null) {
            Coupon coupon = JsonUtils.fromJson(scanInfo.getContent().toString(), Coupon.class);
            if (coupon == null) {
                return;
            }
            ArrayList<Coupon> items = new ArrayList<Coupon>();
            items.add(coupon);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new CouponAdapter(getActivity(), items, false));
            textBtnView.setVisibility(View.VISIBLE);
        } else if (scanInfo.getType() == 12) {
            Goods goods = JsonUtils.fromJson(scanInfo.getContent().toString(), Goods.class);
            if (goods == null) {
                return;
            }
            productItemView.setVisibility(View.VISIBLE);
            textBtnView.setVisibility(View.VISIBLE);
            TextView titleText = (TextView) findViewById(R.id.text_title);
            TextView testerText = (TextView) findViewById(R.id.tester_text);
            TextView fastingText = (TextView) findViewById(R.id.tv_fasting);
            RoundedLocalImageView imageView = (RoundedLocalImageView) findViewById(com.obsarix.chat.R.id.image);
            imageView.setErrorImageResId(R.drawable.icon_default_image);
            final ImageView shopcarView = (ImageView) findViewById(R.id.iv_shopcar);
            View oldPriceLayout = findViewById(R.id.old_price_layout);
            final TextView oldPriceText = (TextView) findViewById(R.id.text_old_price);

            titleText.setText(goods.getName());
            testerText.setText(getString(R.string.check_person_number, goods.getTesteeNum()));
            final Production production = goods.getProduction();
            if (production == null) {
                return;
            }
            // The fasting label shows only when getIsFasting returns exactly 1.
            if (production.getIsFasting() == 1) {
                fastingText.setVisibility(View.VISIBLE);
            } else {
                fastingText.setVisibility(View.GONE);
            }
            TextView price = (TextView) findViewById(R.id.text_price);
            price.setText("￥" + DateUtils.changeStrFromDouble(production.getDiscountPrice()));

            oldPriceText.setText(production.getMarketPrice());

            // The market price is shown as an old price only when it is a non-empty string whose
            // numeric value exceeds the discount price. For example, a market price of "99"
            // against a discount of 79.0 shows it, while "79" hides it.
            if (!TextUtils.isEmpty(production.getMarketPrice())
                    && Double.valueOf(production.getMarketPrice()) > production.getDiscountPrice()) {
                oldPriceLayout.setVisibility(View.VISIBLE);
                oldPriceText.setText(production.getMarketPrice());
            } else {
                oldPriceLayout.setVisibility(View.GONE);
            }

            imageView.setDefaultImageResId(R.drawable.blank_blank);
            imageView.setErrorImageResId(R.drawable.blank_blank);

            final ArrayList<Picture> pictures = production.getPictures();// 图片
            if (pictures != null && !pictures.isEmpty()) {
                imageView.loadImage(pictures.get(0).getUrl());
            } else {
                imageView.loadImage("http://error");
            }
            shopcarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopCarManager.addToShopCar(getActivity(), production.getId());
                }
            });
        }
    }

    public void onOk(View view) {
        if (scanInfo == null) {
            return;
        }
        // Claiming needs a logged-in user. Otherwise it shows a tip and opens login, and scanInfo
        // stays in place.
        if (!UserManager.isUserLogin(getActivity())) {
            showTip(R.string.error_login_first);
            Navigator.toLoginActiviy(this, false);
            return;
        }
        // The content is parsed again here, into the fields that the success callbacks read. Every
        // type other than 14 and 15 is claimed as goods.
        if (scanInfo.getType() == 14 || scanInfo.getType() == 15) {
            coupon = JsonUtils.fromJson(scanInfo.getContent().toString(), Coupon.class);
            if (coupon == null) {
                return;
            }
            presenter.receiveCoupon(coupon.getId());
        } else {
            goods = JsonUtils.fromJson(scanInfo.getContent().toString(), Goods.class);
            if (goods == null) {
                return;
            }
            presenter.receiveGoods(goods.getId());
        }
    }

    /**
     * Stores the ids that onGetProDetailSuccess uses to choose the settlement screen, then asks
     * the presenter for the product.
     */
    private void loadProductDetail(String proId, String sellerId, String doctorId) {
        productId = proId;
        this.sellerId = sellerId;
        this.doctorId = doctorId;
        showLoading();
        presenter.loadProDetail(productId);
    }

    protected void loadScanResult(String content) {
        showLoading();
        presenter.loadScanResult(content);
    }

    @Override
    public void loginSucess() {
        // A login that finishes later starts the same scan flow that onCreate would have started.
        startScan();
    }

    @Override
    public void loginFailed() {
        finish();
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
    public void onFailed(String msg, int errorCode) {
        showTip(msg);
    }

    @Override
    public void onScanSuccess(ScanInfoData scanInfo) {
        this.scanInfo = scanInfo;
        showScanResult();
    }

    @Override
    public void onGetProDetailSuccess(ProductionData data) {
        // A non-empty sellerId picks the seller settlement flow. Otherwise the doctorId from the
        // link is passed, which is null when the link had neither. The scanner screen then closes.
        startActivity(!TextUtils.isEmpty(sellerId) ? ProductionSettleActivity.actionFromNotAllowCustomDisableShopCar(getActivity(), data.getProduction(), sellerId)
                : ProductionSettleActivity.actionFromNotAllowCustomDisableShopCarForDoctorID(getActivity(), data.getProduction(), doctorId));
        onBackPressed();
    }

    @Override
    public void onGetInviterSuccess(InviteData data) {
        // Navigates and closes only when getInvited returns a value; otherwise the screen stays
        // open.
        if (data.getInvited() != null) {
            DoctorDetailActivity.actionDoctorDetail(getActivity(), data.getInvited());
            onBackPressed();
        }
    }

    @Override
    public void onReceiverCouponSuccess(Coupon receivedCoupon) {
        showTip(R.string.scan_get_coupon_success);
        // State 1 is set on the coupon parsed in onOk before it is broadcast and shown in its
        // detail screen.
        coupon.setState(1);
        BroadcastManager.sendCouponGetSuccessedBrocast(getActivity(), coupon);
        if (fromWhere == FROM_COUPON) {
            Navigator.toCouponDetailActivity(getActivity(), coupon, 1);
        } else {
            Navigator.toCouponDetailActivity(getActivity(), coupon, 0);
        }
        onBackPressed();
    }

    @Override
    public void onReceiverGoodsSuccess(Goods receivedGoods) {
        showTip(R.string.scan_get_goods_success);
        // After goods are claimed, the purchase history opens and this screen closes.
        Navigator.toBuyHistoryActivity(this);
        onBackPressed();
    }

}
