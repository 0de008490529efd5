/*
 * Pays receipts made through the product detail and checkout screens, then checks what the pay
 * screen, the WeChat entry screen, the result screen and the unpaid orders list do with the
 * answers. checkout runs detail, settle and confirm in that order and returns the pay screen's
 * intent, which payScreen builds and waits on until its product rows are filled. Each test logs in
 * a fresh user in Shenzhen, so lastReceipt finds only that user's receipts in the backend store.
 * The WeChat answer lives in a static field that answer sets by reflection, and it is restored in
 * a finally block because every later test in the run sees it.
 */
package cn.bratevel.gohealth.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.SettleCouponActivity;
import cn.bratevel.gohealth.module.mine.coupon.fragment.CouponFragment;
import cn.bratevel.gohealth.module.mine.nonpayment.activity.NonPaymentOrderListActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.payment.activity.PayDetailActivity;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.android.abo.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Paying a receipt with the WeChat and Alipay stand-ins, the result screen, unpaid orders. */
public class PayTest extends PayCase {
    /**
     * Latitude, longitude, province, city and district in the comma form that logInAt stores in
     * the gohealth.location property.
     */
    static final String SHENZHEN = "22.54,114.06,广东省,深圳市,福田区";

    /** Buys the product from its detail screen through checkout; the intent of the pay screen it opens. */
    private static Intent checkout(String productId) {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.actionProductionDetail(app(), productId, null)).setup().get();
        // The product name fills only after the product loads, and buying before then would start
        // nothing.
        waitUntil(() -> text(detail, R.id.tv_productName).length() > 0);
        detail.findViewById(R.id.tv_buy).performClick();
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        settle.findViewById(R.id.tv_confirm).performClick();
        // Confirm creates the receipt and closes checkout, so once it is finishing the pay
        // screen's intent has been started.
        waitUntil(settle::isFinishing);
        return started(PurchaseConfirmActivity.class);
    }

    private static PurchaseConfirmActivity payScreen(Intent intent) {
        PurchaseConfirmActivity pay = Robolectric.buildActivity(PurchaseConfirmActivity.class, intent).setup().get();
        // Waits for the product rows so that the totals and pay ways are read after the receipt
        // has loaded.
        waitUntil(() -> ((ViewGroup) pay.findViewById(R.id.ll_productionList)).getChildCount() > 0);
        return pay;
    }

    /** Sets what a billing stand-in answers (test code only). */
    private static void answer(Class<?> standIn, String field, Object value) throws Exception {
        // A static field, so the target is null, and the value stays for every later test until it
        // is set back.
        Field f = standIn.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void weChatAndAlipayStandInsLeaveTheReceiptUnpaid() {
        logInAt(SHENZHEN);
        // Product 105 costs 99, which the total shows.
        PurchaseConfirmActivity pay = payScreen(checkout("105"));
        JsonObject receipt = lastReceipt();
        assertEquals("Total: ¥99.00", text(pay, R.id.tv_totalPrice));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wechatPay)).isChecked()); // ways 3, 6, 2: the WeChat app first
        pay.onConfirm(null);
        Intent fromWeChat = started(WXPayEntryActivity.class);
        int toasts = ShadowToast.shownToastCount();
        // With the default answer the entry screen closes at once, and no toast is shown.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount()); // cancelled: nothing to tell
        // The receipt was read before paying yet shows the way chosen, so it is the store's own
        // object; the later asserts on it rely on that.
        assertEquals(3, receipt.get("payment").getAsInt());

        // Choosing Alipay unchecks WeChat, so only one way stays checked.
        pay.findViewById(R.id.rl_aliPay).performClick();
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_wechatPay)).isChecked());
        pay.onConfirm(null);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The receipt records way 2 but stays in state 1, and the pay screen stays open for
        // another try.
        assertEquals(2, receipt.get("payment").getAsInt());
        assertEquals(1, receipt.get("state").getAsInt());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAnswerGoesToPayNavigatorAndResultScreenOffersRepay() throws Exception {
        logInAt(SHENZHEN);
        PurchaseConfirmActivity pay = payScreen(checkout("106"));
        answer(Class.forName("com.tencent.mm.sdk.openapi.WXApiStandIn"), "payAnswer", 0); // ERR_OK
        try {
            pay.onConfirm(null);
            Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).setup();
        } finally {
            // Every other test expects -2, so it is restored even if a step throws.
            answer(Class.forName("com.tencent.mm.sdk.openapi.WXApiStandIn"), "payAnswer", -2);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent result = started(PayDetailActivity.class);
        // Advancing the clock lets the pay screen's delayed close run.
        advance(100);
        assertTrue(pay.isFinishing());
        // the stand-in's word is not the server's: the receipt is still unpaid there
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, result).setup().get();
        // Advancing lets the result screen ask the server, which still reports the receipt as
        // unpaid.
        advance(3000);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lastReceipt().get("id").getAsString(), text(detail, R.id.tv_orderId));
        assertEquals("微信", text(detail, R.id.tv_payWay));
        // Repay starts the pay screen again with the same receipt in its extra.
        detail.onRepay(null);
        Receipt again = (Receipt) started(PurchaseConfirmActivity.class).getSerializableExtra(PurchaseConfirmActivity.KEY_ORDER_EXTRA);
        assertEquals(lastReceipt().get("id").getAsString(), again.getReceiptId());
    }

    @Test
    public void receiptCoveredByACouponIsPaidAtOnce() {
        logInAt(SHENZHEN);
        // A money-off coupon of 79 with no minimum, solo and exclusive, for product 104 only,
        // which brings its price to 0.
        JsonObject free = coupon(1, 79, 0, true, true, "104");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.actionProductionDetail(app(), "104", null)).setup().get();
        waitUntil(() -> text(detail, R.id.tv_productName).length() > 0);
        detail.findViewById(R.id.tv_buy).performClick();
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        // The voucher count appears only after the coupons load, and opening the picker earlier
        // would find none.
        waitUntil(() -> text(settle, R.id.tv_vouchersNum).equals("1张可用"));
        settle.onUseCuspons(null);
        SettleCouponActivity pick = open(SettleCouponActivity.class);
        // The picker's first fragment holds the usable coupons.
        CouponFragment tab = (CouponFragment) pick.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> tab.getCouponData() != null);
        ListView list = (ListView) tab.getView();
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
        pick.onConfirm(null);
        // The picked coupon reaches checkout through the picker's result.
        giveBack(settle, pick);
        assertEquals("¥0.00", text(settle, R.id.tv_payPrice));
        settle.findViewById(R.id.tv_confirm).performClick();
        // A zero price is paid at once, without going through the pay screen.
        waitUntil(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        started(MainFragmentActivity.class);
        JsonObject receipt = lastReceipt();
        // State 3 marks the receipt paid, and the coupon is used up.
        assertEquals(3, receipt.get("state").getAsInt());
        assertNotEquals(1, free.get("state").getAsInt()); // used up
        // One goods record is linked to the receipt by its receiptId.
        assertEquals(1, backend.store.filter("goods", g -> receipt.get("id").equals(g.get("receiptId"))).size());
    }

    @Test
    public void receiptPaidOnTheServerShowsPaidAndLeadsToPurchases() {
        logInAt(SHENZHEN);
        PurchaseConfirmActivity pay = payScreen(checkout("105"));
        lastReceipt().addProperty("paidMoney", 0); // the server was told it is paid (a pay notice the stand-in plays)
        // Because the server already has the receipt paid, the pay call goes straight to the
        // result screen.
        pay.onConfirm(null);
        Intent result = started(PayDetailActivity.class);
        assertEquals(3, lastReceipt().get("state").getAsInt());
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, result).setup().get();
        advance(3000);
        // The result screen sees the paid state and closes by itself.
        waitUntil(detail::isFinishing);
        Intent main = started(MainFragmentActivity.class);
        // The main screen is told to move on to the purchase history.
        assertEquals(BuyHistoryActivity.class, main.getSerializableExtra(MainFragmentActivity.EXTRA_TRANSFER));
    }


    /** The unpaid orders list pays a receipt on the pay screen or cancels it. */
    @Test
    public void unpaidOrdersArePaidOrCancelled() {
        logInAt(SHENZHEN);
        // Two unpaid receipts for the list to show.
        checkout("105");
        checkout("106");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Opens the mine tab, where the unpaid orders link sits.
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(200);
        slowly();
        main.findViewById(R.id.ll_unpaid_order).performClick();
        NonPaymentOrderListActivity unpaid = open(NonPaymentOrderListActivity.class);
        ListView list = unpaid.findViewById(R.id.list_content);
        // The count includes the refresh header and the footer around the two receipt rows.
        waitUntil(() -> list.getAdapter().getCount() == 4); // refresh header, two receipts, footer
        // Position 1 is the first receipt row, right after the header.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.btn_pay).performClick();
        Receipt chosen = (Receipt) started(PurchaseConfirmActivity.class).getSerializableExtra(PurchaseConfirmActivity.KEY_ORDER_EXTRA);
        JsonObject receipt = backend.store.find("receipts", chosen.getReceiptId());
        assertEquals(user, receipt.get("userId").getAsString());
        // Delete asks for confirmation; accepting it cancels the receipt.
        row.findViewById(R.id.btn_detele).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The cancelled receipt leaves the list and is stored with state 4.
        assertEquals(4, receipt.get("state").getAsInt());
    }
}
