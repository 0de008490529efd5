/*
 * Drives the main screen's orders tab under Robolectric against service records that the test puts
 * into backend.store. ordersTab opens the screen and switches to the tab. tabView, orders and rows
 * reach the tab's list, and row binds a fresh row view for one service. The first test checks the
 * logged-out and empty states, then a reload broadcast, the row labels and the QR image with its
 * full-screen view. The second test cancels three services through cancel's dialog and delivers a
 * tapped service push through controller.newIntent.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.NotificationHelper;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.service.activity.ViewQrImgActivity;
import cn.bratevel.gohealth.module.service.fragment.OrderFragment;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;

/** The orders tab: login and empty states, services with their QR code, cancelling, pushes. */
public class OrderTest extends Screens {

    /**
     * Other helpers find the tab through the fragment manager, so this returns only after the
     * service tab's nav item has been clicked, with advance(200) called before and after the
     * click.
     */
    private static ActivityController<MainFragmentActivity> ordersTab() {
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        advance(200);
        main.get().findViewById(R.id.tv_nav_bar_service).performClick();
        advance(200);
        return main;
    }

    /**
     * Unwrapping the HeaderViewListAdapter means getCount counts only service rows, not the list's
     * header or footer views.
     */
    private static ListAdapter rows(MainFragmentActivity main) {
        return ((HeaderViewListAdapter) orders(main).getAdapter()).getWrappedAdapter();
    }

    /** A view of the orders tab (other tabs have views of the same ids). */
    private static View tabView(MainFragmentActivity main, int id) {
        // findFirst().get() throws NoSuchElementException when no OrderFragment has been added
        // yet, so callers must switch to the tab first.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderFragment)
                .findFirst().get().getView().findViewById(id);
    }

    private static ListView orders(MainFragmentActivity main) {
        return (ListView) tabView(main, R.id.list_content);
    }

    /** The row of the service of that id, bound afresh. */
    private static View row(MainFragmentActivity main, JsonObject service) {
        // Each call re-reads the adapter, so it sees whatever the last reload put there.
        ListAdapter adapter = rows(main);
        // A row is matched by its formatted order-code text, built from the same string resource
        // and the service's id.
        String code = main.getString(R.string.order_item_order_id, service.get("id").getAsString());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate and bind a new view, so later
            // assertions read current data and not a recycled row.
            View row = adapter.getView(i, null, orders(main));
            if (code.equals(((TextView) row.findViewById(R.id.order_code)).getText().toString())) {
                return row;
            }
        }
        // Null means no row carries that id; callers that chain findViewById then fail with a
        // NullPointerException.
        return null;
    }

    @Test
    public void ordersTabAsksLoginThenListsServicesWithTheirQr() throws Exception {
        // No user is logged in yet, so the tab's action button carries the login label and starts
        // LoginActivity.
        MainFragmentActivity out = ordersTab().get();
        TextView action = (TextView) tabView(out, R.id.action_btn);
        assertEquals("登录", action.getText().toString());
        action.performClick();
        started(LoginActivity.class);

        logInNewUser();
        // A new main screen is built after login so the tab loads for the logged-in user, who has
        // no services yet.
        MainFragmentActivity main = ordersTab().get();
        TextView empty = (TextView) tabView(main, R.id.tv_tip);
        waitUntil(() -> "您还没有服务订单哦！".equals(empty.getText().toString()) && empty.getVisibility() == View.VISIBLE);
        TextView book = (TextView) tabView(main, R.id.action_btn);
        assertEquals("预约护士", book.getText().toString());
        book.performClick();
        started(BookNurseActivity.class);

        // a booking made elsewhere: its broadcast reloads the tab
        JsonObject visit = service(0, 1, null, "2030-01-02 10:00:00");
        JsonObject kit = service(2, 1, null, "2030-01-01 10:00:00");
        BroadcastManager.sendBookSuccessedBrocast(main);
        // Both services were stored before the broadcast, so two rows show that the broadcast
        // alone made the tab reload.
        waitUntil(() -> rows(main).getCount() == 2);
        assertEquals(View.VISIBLE, orders(main).getVisibility());
        assertEquals("已受理", ((TextView) row(main, kit).findViewById(R.id.order_state)).getText().toString());
        // the visit's row draws the QR code of its id (made afresh when none is kept yet)
        String id = visit.get("id").getAsString();
        // the rows bound so far started QR tasks that keep what they make: they end first
        FutureTask<Void> earlier = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs its tasks one after another, so earlier.get() returns only once
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(earlier);
        earlier.get();
        // Deleting the cached file after that drain forces the next bind to make the QR image
        // anew; a task still running could otherwise write the file again.
        FileUtil.getDiskCacheFile(main, id).delete();
        ImageView drawn = (ImageView) row(main, visit).findViewById(R.id.order_img);
        // The poll keeps going while qrOf returns null, that is, until the image decodes to the
        // service id.
        waitUntil(() -> id.equals(qrOf(drawn)));
        row(main, visit).findViewById(R.id.order_img).performClick();
        Intent full = started(ViewQrImgActivity.class);
        assertEquals(id, full.getStringExtra("data"));
        assertFalse(Robolectric.buildActivity(ViewQrImgActivity.class, full).setup().get().isFinishing());
    }

    /** The text of the QR image shown, once drawn (before, a blank square). */
    private static String qrOf(ImageView image) {
        // Any failure, such as a drawable that is not yet a BitmapDrawable or an image zxing
        // cannot decode, becomes null so that waitUntil polls again.
        try {
            return qrText(((BitmapDrawable) image.getDrawable()).getBitmap());
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void cancellingFollowsTheServiceStateAndPushesMoveItOn() {
        logInNewUser();
        JsonObject waiting = service(0, 1, null, "2030-01-05 10:00:00");
        JsonObject setOff = service(0, 3, "n1", "2030-01-04 10:00:00");
        JsonObject arrived = service(0, 4, "n1", "2030-01-03 10:00:00");
        JsonObject kit = service(2, 1, null, "2030-01-02 10:00:00");
        JsonObject sent = service(2, 2, null, "2030-01-01 10:00:00");
        ActivityController<MainFragmentActivity> controller = ordersTab();
        MainFragmentActivity main = controller.get();
        // All five services belong to the new user, so the first load shows five rows.
        waitUntil(() -> rows(main).getCount() == 5);
        // The arrived visit and the sent kit have their cancel menu hidden; only the other three
        // rows are cancelled below.
        assertEquals(View.GONE, row(main, arrived).findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.GONE, row(main, sent).findViewById(R.id.ll_menu).getVisibility());

        // Three cancels each remove one row, taking the count from 5 to 4, 3 and then 2, as
        // checked at the end.
        cancel(main, waiting, R.string.order_detail_cancel_tip);
        assertEquals(12, waiting.get("state").getAsInt());
        // The visit with a nurse who has set off asks with the fee tip and ends with stored state
        // 13; the two state-1 services end with 12.
        cancel(main, setOff, R.string.order_detail_cancel_need_fee_tip);
        assertEquals(13, setOff.get("state").getAsInt());
        cancel(main, kit, R.string.order_detail_cancel_tip);
        assertEquals(12, kit.get("state").getAsInt());
        assertEquals(2, rows(main).getCount());

        // a service push, tapped: the orders tab shows the new state; an older state changes nothing
        Context app = RuntimeEnvironment.getApplication();
        // Switching to the home tab first means the pager check below shows that the tapped push
        // moved it back to the orders page.
        main.findViewById(R.id.tv_nav_bar_main).performClick();
        NotificationHelper.createServiceChangeNotification(app, arrived.get("id").getAsString(), 6, "服务", "采样完毕");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent is unwrapped to its saved Intent and handed to the
        // running activity as a new intent, as a tap would be.
        Intent tap = shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        controller.newIntent(tap);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("服务完成", ((TextView) row(main, arrived).findViewById(R.id.order_state)).getText().toString());
        controller.newIntent(new Intent(tap).putExtra("SERVICES_STATUS", 5));
        assertEquals("服务完成", ((TextView) row(main, arrived).findViewById(R.id.order_state)).getText().toString());
    }

    /**
     * The row count is taken before the click so the wait can expect exactly one row fewer; a
     * cancel that leaves the row in place fails by timeout.
     */
    private static void cancel(MainFragmentActivity main, JsonObject service, int tip) {
        int before = rows(main).getCount();
        row(main, service).findViewById(R.id.ll_menu).performClick();
        // getLatestDialog returns the dialog opened by the menu click, whose message must be the
        // given tip resource.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(tip), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows(main).getCount() == before - 1);
        assertEquals(main.getString(R.string.order_detail_cancel_success), ShadowToast.getTextOfLatestToast());
    }
}
