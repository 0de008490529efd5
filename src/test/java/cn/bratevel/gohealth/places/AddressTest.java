/*
 * Exercises the saved-address screens of the mine tab against the fake backend that Screens
 * provides. The list screen opens the add and edit screens, and addWithArea walks the add screen
 * through the city-search and district pickers. It passes each result back with giveBack innermost
 * first: district to city, then city to the add screen. Results are checked both in the backend's
 * addresses collection through stored() and in the shown list through rowOf(). The tests poll with
 * waitUntil because the list reloads asynchronously after each screen returns.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressAddActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressEditActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressListActivity;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.product.activity.DistrictActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved addresses listed, added through the city and district pickers, edited, deleted. */
public class AddressTest extends Screens {

    /**
     * The list view adds a header, so the wrapped adapter is the one whose positions and items
     * match the addresses.
     */
    private static ListAdapter adapterOf(FavoriteAddressListActivity list) {
        return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.list_content)).getAdapter()).getWrappedAdapter();
    }

    /** Position of the address with that street in the list shown, or -1. */
    private static int rowOf(FavoriteAddressListActivity list, String street) {
        ListAdapter adapter = adapterOf(list);
        // an empty list shows one placeholder row, which has no item
        for (int i = 0; i < adapter.getCount() && adapter.getItemViewType(i) >= 0; i++) {
            // A row view without a detail field counts as having no item, so the placeholder is
            // never matched.
            Object item = adapter.getView(i, null, null).findViewById(R.id.tv_detail) == null ? null : adapter.getItem(i);
            if (item instanceof Address && street.equals(((Address) item).getAddress())) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject stored(String street) {
        // Looks up by street in the backend's addresses; the delete test expects null once the
        // record is gone.
        return backend.store.first("addresses", a -> a.has("address") && street.equals(a.get("address").getAsString()));
    }

    private FavoriteAddressListActivity openList() {
        // Enters the list through the mine tab's favorite-address row.
        clickInMine(R.id.rl_favorite_address);
        return open(FavoriteAddressListActivity.class);
    }

    /** From the add screen through the city (search) and district pickers, back with the area. */
    private FavoriteAddressAddActivity addWithArea(String city, int district) {
        FavoriteAddressAddActivity add = open(FavoriteAddressAddActivity.class);
        add.findViewById(R.id.text_area).performClick();
        CityActivity cities = open(CityActivity.class);
        // Both the search list must exist and the city list must hold more than one entry before
        // the search text is typed.
        waitUntil(() -> cities.findViewById(R.id.lv_search) != null
                && ((ListView) cities.findViewById(R.id.expandableListView)).getAdapter().getCount() > 1);
        ((EditText) cities.findViewById(R.id.etSerach)).setText(city);
        ((ListView) cities.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        // Picking a searched city opens the district screen; district is the row position clicked
        // there.
        DistrictActivity districts = open(DistrictActivity.class);
        ((ListView) districts.findViewById(R.id.listview)).performItemClick(null, district, district);
        // Results go back innermost first: the district to the city picker, then the picker's
        // answer to the add screen.
        giveBack(cities, districts);
        giveBack(add, cities);
        return add;
    }

    @Test
    public void addEditAndDeleteThroughTheScreens() {
        logInNewUser();
        FavoriteAddressListActivity list = openList();
        // nanoTime makes the street unique, so stored() and rowOf() match only this run's address
        // in the shared store.
        String street = "E1路" + System.nanoTime();
        list.onAdd(null);
        // District position 1 of the searched city is stored with province, city and district
        // names, checked below.
        FavoriteAddressAddActivity add = addWithArea("深圳", 1);
        ((EditText) add.findViewById(R.id.edit_content)).setText(street);
        add.onOK(null);
        waitUntil(add::isFinishing);
        JsonObject saved = stored(street);
        assertEquals("深圳市", saved.get("cityName").getAsString());
        assertEquals("福田区", saved.get("districtName").getAsString());
        assertEquals("广东省", saved.get("provinceName").getAsString());
        giveBack(list, add);
        waitUntil(() -> rowOf(list, street) >= 0);

        // edit: the row's edit button, a new street
        adapterOf(list).getView(rowOf(list, street), null, null).findViewById(R.id.tv_edit).performClick();
        FavoriteAddressEditActivity edit = open(FavoriteAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_content)).setText(street + "B");
        edit.onOK(null);
        waitUntil(edit::isFinishing);
        // saved was read before the edit, so this check passes only if the backend updates that
        // same record in place.
        assertEquals(street + "B", saved.get("address").getAsString());

        // delete, confirmed
        giveBack(list, edit);
        waitUntil(() -> rowOf(list, street + "B") >= 0);
        adapterOf(list).getView(rowOf(list, street + "B"), null, null).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rowOf(list, street + "B") < 0);
        assertNull(stored(street + "B"));
    }

    @Test
    public void sameCityDistrictAndStreetIsRefused() {
        logInNewUser();
        FavoriteAddressListActivity list = openList();
        list.onAdd(null);
        FavoriteAddressAddActivity add = addWithArea("广州", 0);
        ((EditText) add.findViewById(R.id.edit_content)).setText("");
        add.onOK(null);
        assertEquals(add.getString(R.string.error_address_detail_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_content)).setText("中山路1号");
        add.onOK(null);
        waitUntil(add::isFinishing);
        giveBack(list, add);
        waitUntil(() -> rowOf(list, "中山路1号") >= 0);

        // the same again is refused on the phone, nothing is sent
        list.onAdd(null);
        FavoriteAddressAddActivity again = addWithArea("广州", 0);
        ((EditText) again.findViewById(R.id.edit_content)).setText("中山路1号");
        again.onOK(null);
        // advance lets pending work run; the screen must then still be open and have shown the
        // exists toast.
        advance(500);
        assertEquals(again.getString(R.string.error_address_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // the same street in another district is another address
        list.onAdd(null);
        // District position 1 instead of 0 makes the same street a different address.
        FavoriteAddressAddActivity other = addWithArea("广州", 1);
        ((EditText) other.findViewById(R.id.edit_content)).setText("中山路1号");
        other.onOK(null);
        waitUntil(other::isFinishing);
        String userId = user.get("id").getAsString();
        // Exactly two records belong to this user: the first address and the one in another
        // district; the refused duplicate added none.
        assertEquals(2, backend.store.filter("addresses", a -> userId.equals(a.get("userId").getAsString())).size());
    }
}
