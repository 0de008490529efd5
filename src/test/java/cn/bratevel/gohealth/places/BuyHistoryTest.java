/*
 * Drives the bought-goods history screen end to end against the test backend that the Screens base
 * class provides. Goods are seeded in the backend store first, then the history is opened from the
 * mine tab, and the test waits for rows to load. Rows are found through the adapter wrapped inside
 * the list's header/footer adapter. One test pages the list and follows a row into its detail
 * page, where a QR code is checked. The other taps each row's state button and checks which
 * booking, fee-payment or cancel flow it starts.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.book.activity.BookMailActivity;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.v2.ProductDetailActivityNew;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Bought goods, paged, with their detail, booking, service fee and cancelling. */
public class BuyHistoryTest extends Screens {

    /**
     * The list adapter wraps the real one with header and footer views, so counts and positions
     * taken from the unwrapped adapter cover goods rows only.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView listOf(BuyHistoryActivity history) {
        return (ListView) history.findViewById(R.id.list_content);
    }

    /** The row of the goods of that name. */
    private static View row(BuyHistoryActivity history, String name) {
        // Each position gets a freshly built view, because convertView is null. The match is on
        // exact title text. If no title matches, an AssertionError is thrown rather than returning
        // null, so a missing row fails at the lookup.
        ListAdapter adapter = rows(listOf(history));
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listOf(history));
            TextView title = (TextView) row.findViewById(R.id.text_title);
            if (title != null && name.equals(title.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The extra check that item 0 is non-null makes the wait cover loaded data, not just a reached
     * count.
     */
    private static BuyHistoryActivity openHistory(int rows) {
        clickInMine(R.id.ll_buy_history);
        BuyHistoryActivity history = open(BuyHistoryActivity.class);
        waitUntil(() -> rows(listOf(history)).getCount() == rows && rows(listOf(history)).getItem(0) != null);
        return history;
    }

    @Test
    public void goodsArePagedAndOpenTheirDetailWithQr() throws Exception {
        logInNewUser();
        // Together with `newest` this seeds 21 unlisted-state g1 goods. The first page shows 20 of
        // them and the "more" footer loads the 21st.
        for (int i = 0; i < 20; i++) {
            goods("g1", 1, false);
        }
        JsonObject newest = goods("g1", 1, false);
        newest.addProperty("purchaseDate", "2030-01-01 08:00:00 +0800");
        goods("g3", 3, false).addProperty("purchaseDate", "2031-01-01 08:00:00 +0800"); // used: not listed
        BuyHistoryActivity history = openHistory(20);
        ListView list = listOf(history);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last position of the wrapping adapter, and its first child is the
        // load-more text.
        TextView more = (TextView) ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> rows(list).getCount() == 21);
        // Once the last page is in, the footer text hides.
        assertEquals(View.GONE, more.getVisibility());
        // Row 0 is `newest`: the 01/01 2030 time asserted next shows the latest purchase sorts
        // first.
        View first = rows(list).getView(0, null, list);
        assertEquals("预约", ((TextView) first.findViewById(R.id.text_state)).getText());
        assertEquals(history.getString(R.string.product_buy_time, "01/01 2030"),
                ((TextView) first.findViewById(R.id.text_time)).getText());

        // This position counts the list's header views. Here 1 lands on the newest goods, as the
        // id checked in the extra shows.
        list.performItemClick(null, 1, 0);
        Intent detail = started(ProductDetailActivityNew.class);
        assertEquals(newest.get("id").getAsString(), detail.getStringExtra(ProductDetailActivityNew.EXTRA_ID));
        // The detail activity is built by hand from the captured intent so that its own loading
        // can be observed.
        ProductDetailActivityNew page = org.robolectric.Robolectric.buildActivity(ProductDetailActivityNew.class, detail)
                .setup().get();
        ListView items = (ListView) page.findViewById(R.id.list_content);
        waitUntil(() -> qrOf(items) != null);
        // The QR decodes to the goods id itself.
        assertEquals(newest.get("id").getAsString(), qrText(qrOf(items)));
    }

    @Test
    public void stateButtonBooksPaysTheFeeOrCancels() {
        logInNewUser();
        JsonObject nurse = goods("g1", 1, false);
        JsonObject mail = goods("g7", 1, false);
        JsonObject fee = goods("g6", 1, true);
        JsonObject booked = goods("g2", 2, false);
        // The service is linked both ways, through `goodsIds` here and `serviceId` on the goods
        // below. This lets the cancel path find it from the row.
        JsonObject service = new JsonObject();
        service.add("userId", user.get("id"));
        service.addProperty("state", 1);
        service.addProperty("serviceType", 0);
        JsonArray ids = new JsonArray();
        ids.add(booked.get("id"));
        service.add("goodsIds", ids);
        service.add("nurseId", JsonNull.INSTANCE);
        service.add("sendDelivery", JsonNull.INSTANCE);
        backend.store.add("services", service);
        booked.add("serviceId", service.get("id"));
        AtomicInteger changed = new AtomicInteger();
        BuyHistoryActivity history = openHistory(4);
        // The receiver counts state-change broadcasts, so the cancel can be awaited without
        // polling the backend.
        LocalBroadcastManager.getInstance(history).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed.incrementAndGet();
            }
        }, new IntentFilter("SERVICE_STATE_CHANGE_ACTION"));

        row(history, name(nurse)).findViewById(R.id.text_state).performClick();
        assertEquals(nurse.get("id").getAsString(),
                ((Goods) started(BookNurseActivity.class).getSerializableExtra("data")).getId());
        row(history, name(mail)).findViewById(R.id.text_state).performClick();
        assertEquals(mail.get("id").getAsString(),
                ((Goods) started(BookMailActivity.class).getSerializableExtra("data")).getId());

        // a nurse visit with a service fee: the fee's receipt is made and paid first
        row(history, name(fee)).findViewById(R.id.text_state).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您预约的商品需要支付服务费用，是否继续？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The receipt is created asynchronously, so the wait peeks without consuming. `started`
        // then reads that same intent.
        waitUntil(() -> shadowOf(history).peekNextStartedActivity().getComponent().getClassName()
                .equals(PurchaseConfirmActivity.class.getName()));
        Receipt receipt = (Receipt) started(PurchaseConfirmActivity.class).getSerializableExtra("KEY_ORDER");
        JsonObject made = backend.store.find("receipts", receipt.getReceiptId());
        // The fee receipt is stored with type 2 and the fee goods' id.
        assertEquals(2, made.get("type").getAsInt());
        assertEquals(fee.get("id"), made.get("goodsId"));

        // goods in use: its service is cancelled and the goods can be booked again
        View inUse = row(history, name(booked)).findViewById(R.id.text_state);
        assertEquals("使用中", ((TextView) inUse).getText());
        inUse.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one state-change broadcast follows the confirmed cancel.
        waitUntil(() -> changed.get() == 1);
        assertEquals(history.getString(R.string.order_detail_cancel_success), ShadowToast.getTextOfLatestToast());
        // The backend's service record moves to state 12.
        assertEquals(12, service.get("state").getAsInt());
        waitUntil(() -> "预约".equals(((TextView) row(history, name(booked)).findViewById(R.id.text_state)).getText()));
    }

    /** The QR image shown in the goods' row of the detail list, once shown. */
    private static Bitmap qrOf(ListView items) {
        // Only attached child views are scanned, so this returns null until the row is laid out
        // and its image holds a bitmap. Callers wait on it instead of asserting once.
        for (int i = 0; i < items.getChildCount(); i++) {
            View image = items.getChildAt(i).findViewById(R.id.image);
            if (image instanceof ImageView && ((ImageView) image).getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
            }
        }
        return null;
    }

    private static String name(JsonObject goods) {
        return goods.get("name").getAsString();
    }
}
