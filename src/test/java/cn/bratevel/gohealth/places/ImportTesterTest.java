/*
 * Checks the screen that imports a tested person into a form. It offers people from three groups:
 * the local booking history, the saved testers synced from the backend, and the phone book. The
 * grouped list is flattened into one string so that group order and membership can be asserted at
 * once. With nothing seeded the blank page shows. Opened from the saved-tester edit screen, the
 * saved-tester group is left out.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.module.book.activity.ImportTesterActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTesterEditActivity;
import cn.bratevel.gohealth.module.network.model.Tester;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A person imported from the booking history, the saved testers or the phone book. */
public class ImportTesterTest extends Screens {

    /**
     * Produces "group:name name" per group. A null adapter gives an empty string, which the
     * blank-page case relies on.
     */
    private static String groups(ImportTesterActivity screen) {
        ExpandableListAdapter a = ((ExpandableListView) screen.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            sb.append(a.getGroup(g)).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                sb.append(((Tester) a.getChild(g, c)).getName()).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void historySavedTestersAndPhoneBookAreOffered() {
        logInNewUser();
        // nothing to import shows the blank page
        FavoriteTesterEditActivity add = Robolectric.buildActivity(FavoriteTesterEditActivity.class).setup().get();
        // Opening the import screen from the edit screen before anything is seeded.
        add.onImportTester(null);
        ImportTesterActivity none = open(ImportTesterActivity.class);
        assertEquals("", groups(none));
        assertEquals(View.VISIBLE, none.findViewById(R.id.blank_layout).getVisibility());

        JsonObject saved = new JsonObject();
        saved.add("userId", user.get("id"));
        saved.addProperty("name", "常用甲");
        saved.addProperty("phone", "13911112222");
        backend.store.add("testees", saved);
        runStartedServices(); // the login's sync of saved testers
        waitUntil(() -> FavoriteTesterManager.getFavoriteTester() != null);
        Tester earlier = new Tester();
        earlier.setName("历史乙");
        earlier.setPhone("13933334444");
        // Only local history, not the backend, feeds the history group.
        LocalTesterManager.addTesterRecord(earlier);
        phoneBook("通讯丙", "+86 139-5555-6666");

        BookNurseActivity book = openBookNurse();
        book.findViewById(R.id.ll_contacts).performClick();
        ImportTesterActivity all = open(ImportTesterActivity.class);
        // Groups come in the order history, saved testers, phone book.
        assertEquals("历史记录:历史乙 常用检测人:常用甲 通讯录:通讯丙", groups(all));
        ((ExpandableListView) all.findViewById(R.id.expandableListView)).performItemClick(null, 3, 0);
        giveBack(book, all);
        assertEquals("常用甲", ((TextView) book.findViewById(R.id.Edit_name)).getText().toString());
        assertEquals("13911112222", ((TextView) book.findViewById(R.id.Edit_phone)).getText().toString());

        // adding a saved tester offers no saved testers
        slowly();
        add.onImportTester(null);
        // The same edit screen, reopened, leaves out the saved-tester group.
        assertEquals("历史记录:历史乙 通讯录:通讯丙", groups(open(ImportTesterActivity.class)));
    }
}
