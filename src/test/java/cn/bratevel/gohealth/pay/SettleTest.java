/*
 * Drives the cart and checkout screens under Robolectric against the fake backend that PayCase
 * provides. Products are added from the detail screen, and the settle screen lists them as rows.
 * The coupon, city, custom-item and scanner pickers are opened with open(), answered, and their
 * results handed back with giveBack(). Each test starts with logInAt, so a user and a located city
 * exist before any screen is built. Prices are checked as displayed text, and the stored order is
 * checked through lastReceipt(), so screen totals and backend totals are held to the same worked
 * numbers.
 */
package cn.bratevel.gohealth.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.product.activity.CustomPackageActivity;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.SettleCouponActivity;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.mine.coupon.fragment.CouponFragment;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;

import com.google.gson.JsonObject;
import com.google.zxing.qr_codescan.MipcaActivityCapture;
import com.obsarix.android.abo.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart and checkout: rows, counts, city, custom items, coupons, discount code, the receipt. */
public class SettleTest extends PayCase {
    /**
     * Reads a coupon's id from its backend JSON, so expected lists can be compared with the ids
     * the coupon screen shows.
     */
    private static String id(JsonObject coupon) {
        return coupon.get("id").getAsString();
    }

    /**
     * Maps the shown Coupon models to ids in order, so assertEquals checks both membership and
     * ordering of a tab.
     */
    private static List<String> ids(List<Coupon> coupons) {
        List<String> ids = new ArrayList<>();
        for (Coupon c : coupons) {
            ids.add(c.getId());
        }
        return ids;
    }

    /**
     * Passed to logInAt as latitude, longitude, province, city and district; the settle screen
     * later shows its city part.
     */
    static final String SHENZHEN = "22.54,114.06,广东省,深圳市,福田区";

    /**
     * Waits for the product name to load, because the buy and cart buttons act on the loaded
     * product.
     */
    private static ProductDetailActivity detail(String id) {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.actionProductionDetail(app(), id, null)).setup().get();
        waitUntil(() -> text(detail, R.id.tv_productName).length() > 0);
        return detail;
    }

    /**
     * Holds one child view per product row, so its child count is the number of rows shown.
     */
    private static ViewGroup rows(ProductionSettleActivity settle) {
        return settle.findViewById(R.id.ll_products);
    }

    @Test
    public void cartFromDetailBadgeRowsAndDelete() {
        logInAt(SHENZHEN);
        // Products 101 and 105 go into the cart, which is why the badge reads 2 and the total is
        // 159 + 99.
        for (String id : new String[]{"101", "105"}) {
            ProductDetailActivity detail = detail(id);
            detail.findViewById(R.id.tv_addShopcar).performClick();
        }
        assertEquals(2, ShopCarManager.getList().size());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertEquals("2", text(main, R.id.shop_car_num));
        // The floating cart button starts the settle screen that the next open() picks up.
        main.findViewById(R.id.iv_dangling).performClick();
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        waitUntil(() -> rows(settle).getChildCount() == 2);
        assertEquals("¥258.00", text(settle, R.id.tv_payPrice)); // 159 + 99
        // Long-pressing the first row asks for confirmation; the positive button removes product
        // 101 both from the screen and from ShopCarManager, leaving 105.
        rows(settle).getChildAt(0).findViewById(R.id.layout_product).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, rows(settle).getChildCount());
        assertEquals("105", ShopCarManager.getList().get(0).getProductionId());
        assertEquals("¥99.00", text(settle, R.id.tv_payPrice));
    }

    @Test
    public void couponsChosenByTheirRulesAndCodeMakeTheReceipt() throws Exception {
        logInAt(SHENZHEN);
        // Six coupons for the user; the comments at the clicks below give their amounts and
        // thresholds, and not102 gets an exclusion list naming product 102.
        JsonObject off30 = coupon(1, 30, 200, false, false);
        JsonObject rate90 = coupon(2, 0.9, 0, true, false);
        JsonObject only101 = coupon(1, 20, 0, false, false, "101");
        JsonObject alone = coupon(1, 10, 0, false, true);
        JsonObject over600 = coupon(1, 100, 600, false, false);
        JsonObject not102 = coupon(1, 5, 0, false, false);
        not102.getAsJsonArray("excludeProductionIds").add("102");
        // Buying 102 directly puts only that product, priced 259, on the settle screen.
        detail("102").findViewById(R.id.tv_buy).performClick();
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        // The count label must reach four, the number of coupons the available tab lists below.
        waitUntil(() -> text(settle, R.id.tv_vouchersNum).equals("4张可用"));
        settle.onUseCuspons(null);
        SettleCouponActivity pick = open(SettleCouponActivity.class);
        // The pick screen hosts the available tab first and the unavailable tab second; the two
        // lookups depend on that fragment order.
        CouponFragment availableTab = (CouponFragment) pick.getSupportFragmentManager().getFragments().get(0);
        CouponFragment unavailableTab = (CouponFragment) pick.getSupportFragmentManager().getFragments().get(1);
        waitUntil(() -> availableTab.getCouponData() != null);
        // the coupon only for 101 and the one for all but 102 can't be used for 102
        assertEquals(Arrays.asList(id(off30), id(rate90), id(alone), id(over600)), ids(availableTab.getCouponData()));
        assertEquals(Arrays.asList(id(only101), id(not102)), ids(unavailableTab.getCouponData()));
        ListView list = (ListView) availableTab.getView();
        // The list wraps its adapter to add a header, so the coupon adapter is unwrapped before
        // rows are clicked by position.
        CouponAdapter adapter = (CouponAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Position 3 needs a 600 total; against 259 its click is refused with the toast checked
        // next and leaves it unchecked, so only positions 0 and 1 stay checked.
        for (int i : new int[]{0, 1, 3}) { // 30 off, rate 0.9, 100 off from 600 (the total is 259: refused)
            adapter.getView(i, null, list).performClick();
        }
        assertEquals("不满足该优惠券的使用条件", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(id(off30), id(rate90)), ids(SettleCouponActivity.getCheckedCoupons(adapter.getCouponData())));
        // After the exclusive one is checked, rechecking positions 0 and 1 drops it again, giving
        // back the pair.
        adapter.getView(2, null, list).performClick(); // the exclusive one drops the others
        assertEquals(Arrays.asList(id(alone)), ids(SettleCouponActivity.getCheckedCoupons(adapter.getCouponData())));
        adapter.getView(0, null, list).performClick();
        adapter.getView(1, null, list).performClick();
        assertEquals(Arrays.asList(id(off30), id(rate90)), ids(SettleCouponActivity.getCheckedCoupons(adapter.getCouponData())));
        // Confirming finishes the pick screen, and giveBack delivers its result to settle, which
        // reprices.
        pick.onConfirm(null);
        giveBack(settle, pick);
        // 259 - 30 = 229, and 229 x 0.9 = 206.10; the discount line shows 259 - 206.10 = 52.90.
        assertEquals("¥206.10", text(settle, R.id.tv_payPrice)); // (259 - 30) x 0.9
        assertEquals("-52.90", text(settle, R.id.tv_discountMoney));
        // The row's plus button raises the count to 2, and settle reprices against the new total
        // at once.
        rows(settle).getChildAt(0).findViewById(R.id.iv_add).performClick();
        assertEquals("¥488.00", text(settle, R.id.tv_payPrice)); // 2 x 259 - 30: the solo coupon drops out

        // showToScanner sets what the scanner will read; onScan opens the scanner, and giveBack
        // returns the read code into the code field.
        showToScanner("GOHEALTH10");
        settle.onScan(null);
        MipcaActivityCapture scanner = open(MipcaActivityCapture.class);
        // System properties are JVM-wide, so clearing this one keeps the scanned value from
        // reaching any later scan.
        System.clearProperty("gohealth.scan.image");
        giveBack(settle, scanner);
        assertEquals("GOHEALTH10", text(settle, R.id.et_couponsCode));
        // Confirming stores the receipt, finishes settle and starts the confirmation screen with
        // the receipt as a serializable extra.
        settle.findViewById(R.id.tv_confirm).performClick();
        waitUntil(settle::isFinishing);
        Receipt receipt = (Receipt) started(PurchaseConfirmActivity.class).getSerializableExtra(PurchaseConfirmActivity.KEY_ORDER_EXTRA);
        JsonObject made = lastReceipt();
        assertEquals(made.get("id").getAsString(), receipt.getReceiptId());
        // totalMoney is 2 x 259 before any discount.
        assertEquals(518, made.get("totalMoney").getAsDouble(), 0.001);
        assertEquals(478, made.get("paidMoney").getAsDouble(), 0.001); // 518 - 30 - 10 (the code)
        assertEquals(1, made.get("state").getAsInt());
        // Only the 30-off coupon moves to state 2; rate90 stays at 1, matching its absence from
        // the 488 price.
        assertEquals(2, off30.get("state").getAsInt());
        assertEquals(1, rate90.get("state").getAsInt());
    }

    /**
     * Loads a product from the backend store and converts its JSON to the Production model, which
     * the seller and doctor entry points take instead of an id.
     */
    private static Production product(String id) {
        return JsonUtils.fromJson(backend.store.find("products", id).toString(), Production.class);
    }

    @Test
    public void scanEntriesWithSellerOrDoctorAllowNoCustomItemsOrCart() {
        logInAt(SHENZHEN);
        // Product 101 is put in the cart first, so the tests can show that these entries leave it
        // out and leave it in place.
        ShopCarManager.addToShopCar(app(), "101");
        ActivityController<ProductionSettleActivity> seller = Robolectric.buildActivity(ProductionSettleActivity.class,
                ProductionSettleActivity.actionFromNotAllowCustomDisableShopCar(app(), product("105"), "seller-7")).setup();
        assertEquals(1, rows(seller.get()).getChildCount()); // the cart is left out
        // These entries hide the row's add-item control and the screen's right text view, so no
        // custom items or cart actions are offered.
        assertEquals(View.GONE, rows(seller.get()).getChildAt(0).findViewById(R.id.tv_addItem).getVisibility());
        assertEquals(View.GONE, seller.get().getRightTextView().getVisibility());
        seller.get().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> seller.get().isFinishing());
        // The seller id passed in the intent is written into the receipt.
        assertEquals("seller-7", lastReceipt().get("sellerId").getAsString());

        ActivityController<ProductionSettleActivity> doctorScreen = Robolectric.buildActivity(ProductionSettleActivity.class,
                ProductionSettleActivity.actionFromNotAllowCustomDisableShopCarForDoctorID(app(), product("105"), "doctor-3")).setup();
        // The count goes from 1 to 2 before the recreate.
        rows(doctorScreen.get()).getChildAt(0).findViewById(R.id.iv_add).performClick();
        // recreated (as on rotation), the screen shows the count it keeps
        doctorScreen.recreate();
        ProductionSettleActivity doctor = doctorScreen.get();
        assertEquals("2", ((TextView) rows(doctor).getChildAt(0).findViewById(R.id.text_number)).getText().toString());
        doctor.findViewById(R.id.tv_confirm).performClick();
        waitUntil(doctor::isFinishing);
        JsonObject receipt = lastReceipt();
        assertEquals("doctor-3", receipt.get("doctorId").getAsString());
        // 2 x 99 = 198, the price of 105 times the raised count.
        assertEquals(198, receipt.get("totalMoney").getAsDouble(), 0.001);
        // The cart still holds only 101, so the doctor entry neither added to it nor cleared it.
        assertEquals(1, ShopCarManager.getList().size());
    }

    @Test
    public void rowsAreCheckedForTheCityChosenInThePicker() {
        logInAt(SHENZHEN);
        detail("103").findViewById(R.id.tv_buy).performClick(); // sold only in Guangzhou
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        View row = rows(settle).getChildAt(0);
        assertEquals("深圳市", text(settle, R.id.tv_city));
        // Product 103 is not sold in the located city, so the row shows its unavailable tip and
        // stays unselected; confirming then has nothing to pay and shows a toast instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unAvailableTips).getVisibility());
        assertFalse(row.findViewById(R.id.check_box).isSelected());
        settle.findViewById(R.id.tv_confirm).performClick();
        assertEquals("未选择支付项目!", ShadowToast.getTextOfLatestToast());

        settle.findViewById(R.id.tv_city).performClick();
        // The settle screen starts the picker itself; started() returns that intent, which carries
        // entry value 7, and the picker is built from it.
        Intent pick = started(CityActivity.class);
        assertEquals(7, pick.getIntExtra(CityActivity.ENTER_FROM_EXTRA_KEY, 0));
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        // The city list loads asynchronously; more than one entry means it is filled and search
        // can be used.
        waitUntil(() -> ((ListView) cities.findViewById(R.id.expandableListView)).getAdapter().getCount() > 1);
        ((EditText) cities.findViewById(R.id.etSerach)).setText("广州");
        ((ListView) cities.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        // giveBack hands the picked city to settle, which checks each row against the new city.
        giveBack(settle, cities);
        assertEquals("广州市", text(settle, R.id.tv_city));
        assertEquals(View.GONE, row.findViewById(R.id.tv_unAvailableTips).getVisibility());
        // Selecting the only row also selects select-all, and the payable total becomes 459.
        row.findViewById(R.id.check_box).performClick();
        assertTrue(settle.findViewById(R.id.tv_selectAll).isSelected());
        assertEquals("¥459.00", text(settle, R.id.tv_payPrice));
        settle.findViewById(R.id.tv_confirm).performClick();
        waitUntil(settle::isFinishing);
        // The receipt records the picked city's id, not the located one.
        assertEquals("440100", lastReceipt().get("appCityId").getAsString());
    }

    @Test
    public void checkoutWithNoLocatedCityTakesThePickedCity() {
        logInAt(SHENZHEN);
        // Saving null clears the location set by logInAt, so settle starts without a city and
        // takes it from the picker.
        LocationManager.saveLocation(app(), null); // no city known yet
        detail("104").findViewById(R.id.tv_buy).performClick();
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        assertEquals(1, rows(settle).getChildCount());
        settle.findViewById(R.id.tv_city).performClick();
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, started(CityActivity.class)).setup().get();
        waitUntil(() -> ((ListView) cities.findViewById(R.id.expandableListView)).getAdapter().getCount() > 1);
        ((EditText) cities.findViewById(R.id.etSerach)).setText("广州");
        ((ListView) cities.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        giveBack(settle, cities);
        assertEquals("广州市", text(settle, R.id.tv_city));
    }

    @Test
    public void customItemsAddedToAProductRowAndRepricedOnDelete() {
        logInAt(SHENZHEN);
        detail("104").findViewById(R.id.tv_buy).performClick(); // liver test, 79, item LIV01
        // Kept as a controller so that newIntent can later deliver the picker's result the way a
        // running activity receives it.
        ActivityController<ProductionSettleActivity> controller = Robolectric.buildActivity(ProductionSettleActivity.class,
                started(ProductionSettleActivity.class)).setup();
        ProductionSettleActivity settle = controller.get();
        View row = rows(settle).getChildAt(0);
        row.findViewById(R.id.tv_addItem).performClick();
        CustomPackageActivity items = open(CustomPackageActivity.class);
        ExpandableListView list = items.findViewById(R.id.listview);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Group 1 offers a single child because the product's own LIV01 is left out.
        assertEquals(1, groups.getChildrenCount(1)); // LIV01 of the product is not offered again
        groups.getChildView(0, 1, false, null, list).performClick(); // GLU01 15
        groups.getChildView(1, 0, false, null, list).performClick(); // KID01 40
        // The payment button finishes the picker and starts settle again with the chosen items;
        // newIntent passes that intent to the existing screen.
        items.findViewById(R.id.payment_btn).performClick();
        waitUntil(items::isFinishing);
        controller.newIntent(started(ProductionSettleActivity.class));
        // 79 + 15 + 40 = 134 for the row.
        assertEquals("¥134.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        ViewGroup extras = row.findViewById(R.id.custom_item_layout);
        assertEquals(2, extras.getChildCount());
        // Deleting the first extra (GLU01, 15) leaves 134 - 15 = 119; the repricing is
        // asynchronous, so the test waits for it.
        extras.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> "¥119.00".equals(((TextView) row.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("¥119.00", text(settle, R.id.tv_payPrice));
        settle.findViewById(R.id.tv_confirm).performClick();
        waitUntil(settle::isFinishing);
        JsonObject made = lastReceipt();
        // The receipt's item carries only KID01 as its item code.
        assertEquals("KID01", made.getAsJsonArray("receiptItems").get(0).getAsJsonObject().get("itemCodes").getAsString());
        assertEquals(119, made.get("paidMoney").getAsDouble(), 0.001);
    }
}
