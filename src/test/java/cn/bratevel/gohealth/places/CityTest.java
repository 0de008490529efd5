/*
 * Tests the city picker as opened from the booking screen and from the home tab's location label,
 * together with the district picker it leads to. Each screen is opened by clicking its entry view.
 * The test then waits until the expandable list has groups and reads the header view, the grouped
 * cities and the search list. Booking mode offers only served cities and the user's saved
 * addresses, and returns the place to the booking screen. Home mode records chosen cities and the
 * located city. A faked device location is passed through a system property, which is cleared
 * after each test.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.book.activity.CityActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.product.activity.DistrictActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city picker in its modes, with the district picker returning or broadcasting the place. */
public class CityTest extends Screens {

    /**
     * The property that fakes the device location must not leak into later tests.
     */
    @After
    public void noLocation() {
        System.clearProperty("gohealth.location");
    }

    /**
     * The expandable list fills asynchronously, so the wait for at least one group is what makes
     * the later reads meaningful.
     */
    private static CityActivity openCities(View entry) {
        entry.performClick();
        CityActivity city = open(CityActivity.class);
        waitUntil(() -> {
            ExpandableListAdapter a = ((ExpandableListView) city.findViewById(R.id.expandableListView)).getExpandableListAdapter();
            return a != null && a.getGroupCount() > 0;
        });
        return city;
    }

    /**
     * Children are flattened in group order, so the list's order follows the picker's grouping.
     */
    private static List<String> cityNames(CityActivity city) {
        ExpandableListAdapter a = ((ExpandableListView) city.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                names.add(((Geo) a.getChild(g, c)).getName());
            }
        }
        return names;
    }

    private static View header(CityActivity city) {
        // Position 0 of the plain list adapter is the header. Each call builds a new view, so it
        // reflects state at call time.
        return ((ListView) city.findViewById(R.id.expandableListView)).getAdapter().getView(0, null, null);
    }

    /**
     * The result list is read straight after setText, as the assertions that follow count its rows
     * without waiting.
     */
    private static ListView search(CityActivity city, String key) {
        ((EditText) city.findViewById(R.id.etSerach)).setText(key);
        return (ListView) city.findViewById(R.id.lv_search);
    }

    /**
     * Stores a saved address for the logged-in user in the backend. It only reaches the app after
     * the login's address sync runs.
     */
    private void savedAddress(int province, String provinceName, int cityId, String cityName, int district,
                              String districtName, String street) {
        JsonObject a = new JsonObject();
        a.add("userId", user.get("id"));
        a.addProperty("provinceId", province);
        a.addProperty("provinceName", provinceName);
        a.addProperty("cityId", cityId);
        a.addProperty("cityName", cityName);
        a.addProperty("districtId", district);
        a.addProperty("districtName", districtName);
        a.addProperty("address", street);
        a.addProperty("zipCode", "");
        backend.store.add("addresses", a);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void bookingPickerOffersOnlyOpenPlaces() {
        logInNewUser();
        savedAddress(110000, "北京市", 110100, "北京市", 110105, "朝阳区", "建国路1号");
        // This Foshan address is not offered below, since Foshan is not among the served cities.
        savedAddress(440000, "广东省", 440600, "佛山市", 440604, "禅城区", "祖庙路1号");
        runStartedServices(); // the login's sync of saved addresses
        waitUntil(() -> FavoriteAddressManager.getFavoriteAddress() != null);
        BookNurseActivity book = openBookNurse();
        CityActivity city = openCities(book.findViewById(R.id.map));
        // Only served cities are listed in booking mode.
        assertEquals(Arrays.asList("北京市", "广州市", "深圳市"), cityNames(city));
        ViewGroup saved = (ViewGroup) header(city).findViewById(R.id.ll_commAddress);
        // Of the two saved addresses, only the Beijing one is shown.
        assertEquals(1, saved.getChildCount());
        assertEquals("北京市朝阳区建国路1号", text(saved.getChildAt(0), R.id.tv_content));
        // Searching "佛" finds nothing because Foshan is not served, while "深" matches only 深圳市.
        assertEquals(0, search(city, "佛").getAdapter().getCount());
        assertEquals(1, search(city, "深").getAdapter().getCount());

        search(city, "广州").performItemClick(null, 0, 0);
        DistrictActivity districts = open(DistrictActivity.class);
        ListView list = (ListView) districts.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount()); // 白云区 is not served
        // Position 2 of the three served districts is 天河区, as the booking screen's label then
        // shows.
        list.performItemClick(null, 2, 2);
        Intent back = started(BookNurseActivity.class);
        // CLEAR_TOP brings back the existing booking screen instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        advance(100);
        assertEquals("广州市天河区", text(book, R.id.map_name));

        // a saved address comes back whole, street included
        CityActivity again = openCities(book.findViewById(R.id.map));
        ((ViewGroup) header(again).findViewById(R.id.ll_commAddress)).getChildAt(0).performClick();
        // A saved address ends the picker at once, with no district step.
        assertTrue(again.isFinishing());
        advance(100);
        assertEquals("北京市朝阳区", text(book, R.id.map_name));
        assertEquals("建国路1号", text(book, R.id.Edit_map));
        Address result = (Address) shadowOf(again).getResultIntent().getSerializableExtra(CityActivity.GEO_EXTRA_KEY);
        // The result carries the whole Address, district id included.
        assertEquals(110105, result.getDistrictId());
        assertEquals("请先选择检测人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approximateLocationAloneIsNotAskedForAgain() {
        // Only the coarse permission is granted before the picker asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        CityActivity city = openCities(main.findViewById(R.id.tv_location));
        PermissionsRequest asked = shadowOf(city).getLastRequestedPermission();
        // The results mark the first requested permission denied and the second granted.
        city.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The same request object is still the last one, so no new permission request followed.
        assertSame(asked, shadowOf(city).getLastRequestedPermission());
    }

    @Test
    public void locatedPlaceAndChosenCitiesAreOffered() {
        System.setProperty("gohealth.location", "23.13,113.32,广东省,广州市,天河区,天河路,385号,257");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        logInNewUser();
        BookNurseActivity book = openBookNurse();
        CityActivity city = openCities(book.findViewById(R.id.map));
        TextView located = (TextView) header(city).findViewById(R.id.inc_locationContent).findViewById(R.id.tv_content);
        // The located header joins the city, district, street and number parts of the faked
        // location.
        waitUntil(() -> "广州市天河区天河路385号".equals(located.getText().toString()));
        located.performClick();
        advance(100);
        assertEquals("广州市天河区", text(book, R.id.map_name));
        assertEquals("天河路385号", text(book, R.id.Edit_map));

        // the home tab locates itself, then its city picker (mode 6) saves what is chosen
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitUntil(() -> "广州市".equals(text(main, R.id.tv_location)));
        CityActivity home = openCities(main.findViewById(R.id.tv_location));
        View top = header(home);
        assertEquals(home.getString(R.string.choose_city_current_city, "广州市"), text(top, R.id.tv_currentCity));
        GridView open = (GridView) top.findViewById(R.id.gv_cities);
        // The home picker's grid holds the three served cities, and position 2 is 深圳市.
        assertEquals(3, open.getAdapter().getCount());
        open.performItemClick(null, 2, 2); // 深圳市
        assertTrue(home.isFinishing());
        slowly();
        CityActivity next = openCities(main.findViewById(R.id.tv_location));
        // The chosen city becomes the current city the next time the picker opens.
        assertEquals(next.getString(R.string.choose_city_current_city, "深圳市"), text(header(next), R.id.tv_currentCity));
        search(next, "北京").performItemClick(null, 0, 0);
        slowly();
        CityActivity last = openCities(main.findViewById(R.id.tv_location));
        View records = header(last);
        assertEquals(last.getString(R.string.choose_city_current_city, "北京市"), text(records, R.id.tv_currentCity));
        assertEquals(View.VISIBLE, records.findViewById(R.id.inc_recordOne).getVisibility());
        // After Beijing is picked by search, the previous choice 深圳市 appears as the first record.
        assertEquals("深圳市", text(records.findViewById(R.id.inc_recordOne), R.id.tv_cityName));
        TextView here = (TextView) records.findViewById(R.id.inc_location).findViewById(R.id.tv_cityName);
        waitUntil(() -> "广州市".equals(here.getText().toString()));
        here.performClick();
        assertTrue(last.isFinishing());
        // Tapping the located city finishes the picker and saves 广州市 as the local location city.
        assertEquals("广州市", ((Geo) cn.bratevel.gohealth.manager.GeoManager.getLocalLocationCity(last)).getName());
    }
}
