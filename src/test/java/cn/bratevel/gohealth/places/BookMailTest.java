/*
 * Books a mailed kit for goods bought earlier, going from a purchase-history row to the mail
 * booking screen. Before that screen opens, the test puts one contact in each suggestion source: a
 * saved tester in the backend, loaded by the started services; a local contact record; and a
 * phone-book entry. The booking screen checks name, city and street in that order, answering each
 * missing one with a toast. The final submit is checked in the backend's service record, in the
 * goods' state and in the local contact records.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.module.book.activity.BookMailActivity;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.product.activity.DistrictActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A mailed kit booked from the purchase history: contact from the suggestions, city, street. */
public class BookMailTest extends Screens {

    private static String text(BookMailActivity mail, int id) {
        // Reads the text of a view on the mail screen by id.
        return ((TextView) mail.findViewById(id)).getText().toString();
    }

    @Test
    public void mailedKitIsBookedWithASuggestedContact() {
        logInNewUser();
        // The goods' serviceId later finds the booking in the backend.
        JsonObject kit = goods("g7", 1, false);
        JsonObject saved = new JsonObject();
        saved.add("userId", user.get("id"));
        saved.addProperty("name", "常用丁");
        saved.addProperty("phone", "13966667777");
        backend.store.add("testees", saved);
        // Runs the services started at login so the saved tester is fetched; the wait ensures
        // FavoriteTesterManager holds it before the screen reads it.
        runStartedServices();
        waitUntil(() -> FavoriteTesterManager.getFavoriteTester() != null);
        Contact earlier = new Contact();
        earlier.setName("历史戊");
        earlier.setPhone("13988889999");
        ContactRecordManager.addContactRecord(earlier);
        phoneBook("通讯己", "13900001234");

        clickInMine(R.id.ll_buy_history);
        BuyHistoryActivity history = open(BuyHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.list_content);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getItem(0) != null);
        // The state label of the first purchase row leads to the mail booking screen.
        rows.getView(0, null, list).findViewById(R.id.text_state).performClick();
        BookMailActivity mail = open(BookMailActivity.class);

        // An empty submit is refused first for the name.
        mail.findViewById(R.id.submit).performClick();
        assertEquals(mail.getString(R.string.Book_Nurse_Name_Hin), ShadowToast.getTextOfLatestToast());
        // the name field offers history, saved testers and the phone book
        mail.findViewById(R.id.Edit_name).requestFocus();
        ListView suggestions = (ListView) mail.findViewById(R.id.listview);
        // One suggestion comes from each source; position 1 is the saved tester, whose name and
        // phone fill both fields.
        assertEquals(3, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 1, 1);
        assertEquals("常用丁", text(mail, R.id.Edit_name));
        assertEquals("13966667777", text(mail, R.id.Edit_phone));
        mail.findViewById(R.id.submit).performClick();
        assertEquals(mail.getString(R.string.Book_Nurse_City_Hin), ShadowToast.getTextOfLatestToast());

        // any city will do for a kit by mail, open for visits or not
        mail.findViewById(R.id.map).performClick();
        CityActivity cities = open(CityActivity.class);
        waitUntil(() -> ((ListView) cities.findViewById(R.id.expandableListView)).getAdapter().getCount() > 1);
        ((EditText) cities.findViewById(R.id.etSerach)).setText("上海");
        ((ListView) cities.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        // The searched city offers two districts, and position 1 is picked.
        ListView districts = (ListView) open(DistrictActivity.class).findViewById(R.id.listview);
        assertEquals(2, districts.getAdapter().getCount());
        districts.performItemClick(null, 1, 1);
        // The district choice brings the mail screen back by starting it; started() takes that
        // intent, and advance lets the screen show the area.
        started(BookMailActivity.class);
        advance(400);
        assertEquals("上海市徐汇区", text(mail, R.id.map_name));
        mail.findViewById(R.id.submit).performClick();
        assertEquals(mail.getString(R.string.Book_Nurse_Area_Hin), ShadowToast.getTextOfLatestToast());
        ((EditText) mail.findViewById(R.id.Edit_map)).setText("漕溪北路1号");
        mail.findViewById(R.id.submit).performClick();
        waitUntil(mail::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        started(MainFragmentActivity.class);
        // The service named by the kit's serviceId holds the booking's type, address and contact.
        JsonObject service = backend.store.find("services", kit.get("serviceId").getAsString());
        assertEquals(2, service.get("serviceType").getAsInt());
        assertEquals("漕溪北路1号", service.getAsJsonObject("address").get("address").getAsString());
        assertEquals("常用丁", service.getAsJsonObject("contact").get("name").getAsString());
        // Booking moves the kit's goods to state 2.
        assertEquals(2, kit.get("state").getAsInt());
        // The contact used is recorded locally next to the earlier one.
        assertTrue(ContactRecordManager.getLocalContactList().size() == 2);
    }
}
