/*
 * Drives the saved-testers screens: the list opened from the mine tab, the edit screen for adding
 * or changing a tester, and the phone-book import. Each test logs in a new user, acts on real
 * activities, then reads testees records from backend.store through storedTester. Results pass
 * from a child screen back to its parent with giveBack, after which the list reloads and rowOf
 * polls for the changed row. launch must run first when the edit screen needs the tester tags,
 * since the tags arrive through the app's service.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.CoverActivity;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.module.book.activity.ImportTesterActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTesterEditActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTestersListActivity;
import cn.bratevel.gohealth.module.network.model.Tester;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.zalnetor.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Saved testers viewed, edited, deleted; a tester added with tags and from the phone book. */
public class TesterTest extends Screens {

    /**
     * The wrapped adapter is used so its count and positions cover only tester rows, without
     * header views.
     */
    private static ListAdapter adapterOf(FavoriteTestersListActivity list) {
        return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.list_content)).getAdapter()).getWrappedAdapter();
    }

    /** The row view of the tester of that name, or null. */
    private static View rowOf(FavoriteTestersListActivity list, String name) {
        // Every row is bound afresh (null convertView and parent), so a renamed or deleted tester
        // shows at once.
        ListAdapter adapter = adapterOf(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView text = (TextView) row.findViewById(R.id.text_name);
            // Rows without a text_name view are skipped rather than failing the search.
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private JsonObject storedTester(String name) {
        // Matching on userId as well as name keeps testers saved by other tests' users from being
        // found.
        return backend.store.first("testees", t -> name.equals(t.get("name").getAsString())
                && user.get("id").equals(t.get("userId")));
    }

    private FavoriteTestersListActivity openList() {
        // The list opens from the mine tab's contacts entry; open then asserts and builds the
        // activity that was started last.
        clickInMine(R.id.rl_contacts);
        return open(FavoriteTestersListActivity.class);
    }

    /** Picks a date on the birthday wheels and confirms. */
    private static void pickBirthday(FavoriteTesterEditActivity edit, int year, int month, int day) {
        slowly(); // the picker's buttons take one click in 500 ms
        edit.findViewById(R.id.text_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The three wheels sit inside the picker's first child, in the order year, month, day.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.timePicker1)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(year - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(month - 1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
        // With the wheels set as above, a date of 1960-02-29 selects items 60, 1 and 28 before
        // confirming.
        picker.findViewById(R.id.pickcityconfirm).performClick();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The launch fetches the tester tags (through the app's service). */
    private static void launch() {
        // Building the cover screen only queues a start request for the app's service;
        // runStartedServices runs it, and the wait ends once the user tags are kept.
        Robolectric.buildActivity(CoverActivity.class).setup();
        runStartedServices();
        waitUntil(() -> TagManager.getUserTags(RuntimeEnvironment.getApplication()) != null);
    }

    @Test
    public void savedTestersAreListedEditedAndDeleted() {
        launch();
        logInNewUser();
        JsonObject mine = new JsonObject();
        mine.add("userId", user.get("id"));
        // Adding the user id to the name makes it unique among testers stored by other tests.
        mine.addProperty("name", "王五" + user.get("id").getAsString());
        mine.addProperty("phone", "13912345678");
        mine.addProperty("gender", 1);
        mine.addProperty("birthday", "1990-05-07");
        mine.addProperty("labels", "本人");
        mine.addProperty("buyInsurance", false);
        mine.addProperty("height", 160);
        mine.addProperty("weight", 0);
        backend.store.add("testees", mine);
        String name = mine.get("name").getAsString();

        FavoriteTestersListActivity list = openList();
        waitUntil(() -> rowOf(list, name) != null);
        rowOf(list, name).performClick();
        FavoriteTesterEditActivity edit = open(FavoriteTesterEditActivity.class);
        assertEquals("13912345678", ((EditText) edit.findViewById(R.id.edit_phone)).getText().toString());
        // The stored birthday is checked before the edit so the later assertions show that saving
        // leaves it unchanged.
        assertEquals("1990-05-07", mine.get("birthday").getAsString());
        type(edit, R.id.edit_name, name + "乙");
        clickRight(edit);
        waitUntil(edit::isFinishing);
        assertEquals(name + "乙", mine.get("name").getAsString());
        assertEquals("1990-05-07", mine.get("birthday").getAsString());
        assertEquals("本人", mine.get("labels").getAsString());

        // The list reloads only when it gets the edit screen's result, so the renamed row appears
        // only after this.
        giveBack(list, edit);
        waitUntil(() -> rowOf(list, name + "乙") != null);
        rowOf(list, name + "乙").findViewById(R.id.ll_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the row is gone from the list, and the next line checks that the
        // record has left the store too.
        waitUntil(() -> rowOf(list, name + "乙") == null);
        assertNull(storedTester(name + "乙"));
    }

    @Test
    public void testerIsAddedWithTagsFromThePhoneBook() {
        launch();
        logInNewUser();
        String name = "赵" + user.get("id").getAsString();
        // The phone book offers one contact whose number has a country prefix, spaces and dashes;
        // the edit screen must show it as the bare digits 13900001111.
        phoneBook(name, "+86 139-0000-1111");
        FavoriteTestersListActivity list = openList();
        list.onAdd(null);
        FavoriteTesterEditActivity add = open(FavoriteTesterEditActivity.class);
        add.onImportTester(null);
        ImportTesterActivity book = open(ImportTesterActivity.class);
        ExpandableListView groups = (ExpandableListView) book.findViewById(R.id.expandableListView);
        assertEquals("通讯录", groups.getExpandableListAdapter().getGroup(0));
        // Flat position 1 is the entry right after the phone-book group header at position 0.
        groups.performItemClick(null, 1, 0);
        giveBack(add, book);
        assertEquals(name, ((EditText) add.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("13900001111", ((EditText) add.findViewById(R.id.edit_phone)).getText().toString());

        // tags of the stand-in's categories, two chosen
        ViewGroup tags = (ViewGroup) add.findViewById(R.id.flow_tags);
        // The tag area holds three tags, and two of them are chosen below; their order in labels
        // follows the click order.
        assertEquals(3, tags.getChildCount());
        tagNamed(tags, "高血压").performClick();
        tagNamed(tags, "父母").performClick();
        add.findViewById(R.id.tv_genderWoman).performClick();
        pickBirthday(add, 1960, 2, 29);
        add.onCheckInsurance(null);
        clickRight(add);
        waitUntil(add::isFinishing);
        JsonObject saved = storedTester(name);
        assertEquals("高血压,父母", saved.get("labels").getAsString());
        // Choosing the woman option stores gender 1.
        assertEquals(1, saved.get("gender").getAsInt());
        assertEquals("1960-02-29", saved.get("birthday").getAsString());
        // buyInsurance starts on, so one onCheckInsurance call stores false.
        assertFalse(saved.get("buyInsurance").getAsBoolean());
        giveBack(list, add);
        waitUntil(() -> rowOf(list, name) != null);
    }

    private static View tagNamed(ViewGroup group, String name) {
        // Searches depth-first through nested view groups and returns the first TextView with
        // exactly that text; null if none matches, so a missing tag fails on performClick.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = tagNamed((ViewGroup) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void testerFieldsAreCheckedBeforeSaving() {
        logInNewUser();
        FavoriteTestersListActivity list = openList();
        // A new user's list already holds one row; waiting for it shows the first load has
        // finished before adding.
        waitUntil(() -> adapterOf(list).getCount() == 1);
        list.onAdd(null);
        FavoriteTesterEditActivity add = open(FavoriteTesterEditActivity.class);
        type(add, R.id.edit_name, "一二三四五六七八九十一二三四");
        type(add, R.id.edit_phone, "13900002222");
        clickRight(add);
        // A 14-character name is refused with a limit of 13, and the 13-character name below
        // passes.
        assertEquals(add.getString(R.string.error_name_too_long, 13), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_name, "一二三四五六七八九十一二三");
        type(add, R.id.edit_phone, "23900002222");
        clickRight(add);
        assertEquals(add.getString(R.string.error_phone_invalid), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_phone, "13900002222");
        clickRight(add);
        assertEquals(add.getString(R.string.error_birth_empty), ShadowToast.getTextOfLatestToast());
        Calendar today = Calendar.getInstance();
        pickBirthday(add, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        // Today's date is rejected as soon as it is picked and leaves the birthday unset, so
        // saving still reports an empty birthday.
        assertEquals("出生日期格式错误", ShadowToast.getTextOfLatestToast());
        clickRight(add);
        assertEquals(add.getString(R.string.error_birth_empty), ShadowToast.getTextOfLatestToast());
        // Insurance was never switched off in this test, so saving now also checks the ID card,
        // e-mail and terms.
        pickBirthday(add, 1985, 6, 15);
        // insurance is on: ID card, e-mail and the terms are needed
        clickRight(add);
        assertEquals(add.getString(R.string.error_cerNumber_no_edit), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_Idcard, "44010619850615001X");
        clickRight(add);
        // An 18-character ID ending in X is refused and the all-digit one below is accepted.
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_Idcard, "440106198506150017");
        type(add, R.id.edit_email, "zhao@example");
        clickRight(add);
        // An address whose domain has no dot is refused.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_email, "zhao@example.com");
        // The terms start agreed, so the first toggle turns agreement off and produces the
        // refusal; the second turns it back on.
        add.onSwitchRead(null);
        clickRight(add);
        assertEquals("请同意《投保须知》、《保险条款》", ShadowToast.getTextOfLatestToast());
        add.onSwitchRead(null);
        clickRight(add);
        waitUntil(add::isFinishing);
        JsonObject saved = storedTester("一二三四五六七八九十一二三");
        assertEquals("440106198506150017", saved.get("idCard").getAsString());
        assertTrue(saved.get("buyInsurance").getAsBoolean());

        // the same name and phone again is refused on the phone
        giveBack(list, add);
        list.onAdd(null);
        FavoriteTesterEditActivity again = open(FavoriteTesterEditActivity.class);
        type(again, R.id.edit_name, "一二三四五六七八九十一二三");
        type(again, R.id.edit_phone, "13900002222");
        pickBirthday(again, 1985, 6, 15);
        // Turning insurance off skips the ID card and e-mail checks, so the only refusal left is
        // the duplicate tester.
        again.onCheckInsurance(null);
        clickRight(again);
        assertEquals(again.getString(R.string.favortite_tester_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
