/*
 * Books nurse home visits from the home tab. Opening the booking while logged out leads to login
 * first; then testers, bookable goods, a city and district, a contact, a street and a time are
 * chosen. Helpers chain the sub-screens and return each result to its caller with giveBack. The
 * booking screen refuses each step taken out of order with a toast. A successful booking is
 * checked through a local broadcast counted by the test, through the backend's service record and
 * goods state, and through the local address and tester records.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.module.book.activity.BookInfoActivity;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.book.activity.BookSucessActivity;
import cn.bratevel.gohealth.module.book.activity.BookableGoodsActivity;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTestersListActivity;
import cn.bratevel.gohealth.module.product.activity.DistrictActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** A nurse visit booked from the home tab, login first, through testers, goods, place and time. */
public class BookNurseTest extends Screens {

    /**
     * Unwraps the header adapter so row positions match items.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Stores a tester for the current user in the backend's testees collection, with the fields
     * the tester list shows.
     */
    private JsonObject savedTester(String name, String phone) {
        JsonObject t = new JsonObject();
        t.add("userId", user.get("id"));
        t.addProperty("name", name);
        t.addProperty("phone", phone);
        t.addProperty("gender", 2);
        t.addProperty("birthday", "1980-01-02");
        t.addProperty("height", 170);
        t.addProperty("weight", 60);
        return backend.store.add("testees", t);
    }

    /** The tester-and-goods screen from the booking's add button, with the saved tester picked. */
    private static BookInfoActivity pickTester(BookNurseActivity book) {
        // The add button opens the tester-and-goods screen, and the saved tester is then picked
        // from the first row of the tester list.
        book.findViewById(R.id.add).performClick();
        BookInfoActivity info = open(BookInfoActivity.class);
        info.findViewById(R.id.rl_addTester).performClick();
        FavoriteTestersListActivity testers = open(FavoriteTestersListActivity.class);
        ListView people = (ListView) testers.findViewById(R.id.list_content);
        waitUntil(() -> rows(people).getItem(0) != null);
        rows(people).getView(0, null, people).performClick();
        // Backing out of the tester list returns the pick, and giveBack carries it to the info
        // screen.
        testers.onBackPressed();
        giveBack(info, testers);
        return info;
    }

    /** The bookable goods offered to the tester-and-goods screen, once loaded. */
    private static ListView bookable(BookInfoActivity info) {
        info.findViewById(R.id.v_addGoods).performClick();
        ListView goods = (ListView) open(BookableGoodsActivity.class).findViewById(R.id.list_content);
        waitUntil(() -> rows(goods).getItem(0) != null);
        return goods;
    }

    private static void tick(ListView goods, int row) {
        // Clicking a row toggles it, so ticking the same row twice unticks it.
        rows(goods).getView(row, null, goods).performClick();
    }

    /** The city picker (booking mode), a city by search and its district. */
    private static void choosePlace(BookNurseActivity book, String city, int district) {
        book.findViewById(R.id.map).performClick();
        CityActivity cities = open(CityActivity.class);
        waitUntil(() -> cities.findViewById(R.id.lv_search) != null
                && ((ListView) cities.findViewById(R.id.expandableListView)).getAdapter().getCount() > 1);
        ((EditText) cities.findViewById(R.id.etSerach)).setText(city);
        ((ListView) cities.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        ((ListView) open(DistrictActivity.class).findViewById(R.id.listview)).performItemClick(null, district, district);
        // advance lets the booking screen receive the district choice before the caller goes on.
        advance(400);
    }

    @Test
    public void nurseVisitIsBookedAfterLogin() {
        // The user is created but not logged in, so opening the booking leads to login.
        newUser();
        JsonObject goods = goods("g1", 1, false);
        goods("g7", 1, false); // a mailed kit
        goods("g1", 2, false); // already booked
        savedTester("孙" + user.get("id").getAsString(), "13955556666");
        AtomicInteger booked = new AtomicInteger();
        // Counts PAY_BOOK_ACTION local broadcasts; the test later waits for exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                booked.incrementAndGet();
            }
        }, new IntentFilter("PAY_BOOK_ACTION"));

        BookNurseActivity book = openBookNurse();
        LoginActivity login = open(LoginActivity.class);
        logIn(login);
        waitUntil(login::isFinishing);
        // The login result goes back to the booking screen, which stays open for the booking.
        giveBack(book, login);

        BookInfoActivity info = pickTester(book);
        ListView offered = bookable(info);
        assertEquals(1, rows(offered).getCount()); // neither the mailed kit nor the booked goods
        tick(offered, 0);
        BookableGoodsActivity chosen = (BookableGoodsActivity) offered.getContext();
        // The right button confirms the ticked goods; the info screen's right button then returns
        // the tester with those goods.
        clickRight(chosen);
        giveBack(info, chosen);
        clickRight(info);
        giveBack(book, info);
        // One tester block is shown on the booking screen.
        assertEquals(1, ((ViewGroup) book.findViewById(R.id.ll_testerInfo)).getChildCount());
        ((EditText) book.findViewById(R.id.Edit_name)).setText("联系人");
        ((EditText) book.findViewById(R.id.Edit_phone)).setText("13977778888");
        choosePlace(book, "深圳", 1);
        ((EditText) book.findViewById(R.id.Edit_map)).setText("深南大道1号");

        book.findViewById(R.id.time).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) picker.getContentView();
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        String time = ((TextView) book.findViewById(R.id.text_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d 07:00")); // a fasting test: from 7 o'clock

        book.findViewById(R.id.submit).performClick();
        // Submitting shows a confirm dialog with the contact's name and phone; its OK button
        // books.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("联系人 13977778888", ((TextView) confirm.findViewById(R.id.contact)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        waitUntil(() -> booked.get() == 1);
        started(BookSucessActivity.class);
        JsonObject service = backend.store.first("services", s -> user.get("id").equals(s.get("userId")));
        // The stored bookTime is the shown time with seconds added.
        assertEquals(time + ":00", service.get("bookTime").getAsString());
        assertEquals(440304, service.getAsJsonObject("address").get("districtId").getAsInt());
        // The booked goods move to state 2 and point at the new service.
        assertEquals(2, goods.get("state").getAsInt());
        assertEquals(service.get("id"), goods.get("serviceId"));
        // Local records keep the street and the tester's phone.
        assertEquals("深南大道1号", AddressRecordManager.getLocalAddressList().get(0).getAddress());
        assertEquals("13955556666", LocalTesterManager.getLocalTesterList().get(0).getPhone());
        assertTrue(book.isFinishing());
    }

    @Test
    public void goodsMustFitOneCityAndTimeNeedsTestersAndPlace() {
        logInNewUser();
        // Two goods, each limited to a different single city id; ticking both is refused below
        // because their lists share no city.
        goods("g1", 1, false).add("availableCities", cities("440100"));
        goods("g1", 1, false).add("availableCities", cities("440300"));
        savedTester("周" + user.get("id").getAsString(), "13955557777");
        BookNurseActivity book = openBookNurse();
        // Asking for a time before any tester is refused.
        book.findViewById(R.id.time).performClick();
        assertEquals("请先选择检测人", ShadowToast.getTextOfLatestToast());

        BookInfoActivity info = pickTester(book);
        ListView offered = bookable(info);
        BookableGoodsActivity screen = (BookableGoodsActivity) offered.getContext();
        tick(offered, 0);
        tick(offered, 1);
        clickRight(screen);
        assertEquals("选择的检测项目城市没有交集,无法选择预约城市", ShadowToast.getTextOfLatestToast());
        // Unticking the first leaves only the second goods, whose single city the picker offers
        // later.
        tick(offered, 0);
        clickRight(screen);
        giveBack(info, screen);
        clickRight(info);
        giveBack(book, info);
        // the goods given to this tester are not offered to the next one
        assertEquals(1, rows(bookable(pickTester(book))).getCount());

        book.findViewById(R.id.time).performClick();
        assertEquals("请先预约城市", ShadowToast.getTextOfLatestToast());
        // the city picker offers only the goods' city
        book.findViewById(R.id.map).performClick();
        CityActivity cities = open(CityActivity.class);
        waitUntil(() -> ((ListView) cities.findViewById(R.id.expandableListView)).getAdapter().getCount() > 1);
        ExpandableListAdapter offeredCities = ((ExpandableListView) cities.findViewById(R.id.expandableListView))
                .getExpandableListAdapter();
        // One group with one child: only the city of the chosen goods.
        assertEquals(1, offeredCities.getGroupCount());
        assertEquals(1, offeredCities.getChildrenCount(0));
        assertEquals("深圳市", ((Geo) offeredCities.getChild(0, 0)).getName());
        ((EditText) cities.findViewById(R.id.etSerach)).setText("广州");
        ((ListView) cities.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        // A searched city outside the goods' cities is refused with a toast.
        assertEquals("广州市不在服务范围内", ShadowToast.getTextOfLatestToast());

        choosePlace(book, "深圳", 0);
        ((EditText) book.findViewById(R.id.Edit_name)).setText("联系人");
        ((EditText) book.findViewById(R.id.Edit_phone)).setText("1397777888");
        ((EditText) book.findViewById(R.id.Edit_map)).setText("人民南路1号");
        book.findViewById(R.id.submit).performClick();
        assertEquals(book.getString(R.string.error_phone_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) book.findViewById(R.id.Edit_phone)).setText("13977778888");
        book.findViewById(R.id.submit).performClick();
        // With everything else valid, the missing time is the last refusal.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backingOutOfLoginLeavesBooking() {
        // No user is logged in, so the booking opens login.
        BookNurseActivity book = openBookNurse();
        LoginActivity login = open(LoginActivity.class);
        // Backing out of login finishes the booking screen as well.
        login.onBackPressed();
        giveBack(book, login);
        assertTrue(book.isFinishing());
    }

    /**
     * Builds a one-id JSON array for a goods record's availableCities.
     */
    private static JsonArray cities(String id) {
        JsonArray ids = new JsonArray();
        ids.add(id);
        return ids;
    }
}
