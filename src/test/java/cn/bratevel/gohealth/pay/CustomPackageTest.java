/*
 * Drives the custom package screen the way a user would, starting from the home tab's shortcut,
 * and checks both the shared item cart and the intents each screen starts. The user taps catalog
 * rows, tabs, search results, selected rows and history records. The helpers build rows and tab
 * holders straight from the adapters and click them, instead of finding them on screen. The cart
 * is a static singleton that PayCase empties before each test, so every test starts with no items.
 * Screens the program starts are built with started and open, and their results come back through
 * giveBack or giveBackAny.
 */
package cn.bratevel.gohealth.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.manager.SearchRecordManager2;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageHistoryActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageSreachActivity;
import cn.bratevel.gohealth.module.product.activity.CustomSelectedActvity;
import cn.bratevel.gohealth.module.product.activity.RecommendPackagesActivity;

import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A custom package built from the catalogs, item search, selected items, package history, recommended packages. */
public class CustomPackageTest extends PayCase {

    /** The package screen as the home tab's shortcut opens it, with the catalogs loaded. */
    private static ActivityController<CustomPackageActivity> openFromHome() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Clicking before the shortcut has a listener would start nothing, and started below would
        // then wait for an intent that never comes.
        waitUntil(() -> main.findViewById(R.id.Nav3).hasOnClickListeners());
        main.findViewById(R.id.Nav3).performClick();
        // The package screen is built from the intent the shortcut recorded, so it gets whatever
        // extras the home tab put in.
        ActivityController<CustomPackageActivity> packages =
                Robolectric.buildActivity(CustomPackageActivity.class, started(CustomPackageActivity.class)).setup();
        // The expandable adapter stays null until the catalogs arrive, so no tap can happen before
        // they are loaded.
        waitUntil(() -> groups(packages.get()) != null);
        return packages;
    }

    /**
     * Drops the controller, for tests that never drive the screen's lifecycle themselves.
     */
    private static CustomPackageActivity fromHome() {
        return openFromHome().get();
    }

    /**
     * Returns the adapter of the tab shown now, which changes after tapTab, so callers fetch it
     * again after switching rather than keeping it.
     */
    private static ExpandableListAdapter groups(CustomPackageActivity packages) {
        return ((ExpandableListView) packages.findViewById(R.id.listview)).getExpandableListAdapter();
    }

    /** Taps the row of an item in a group of the tab shown. */
    private static View tapItem(CustomPackageActivity packages, int group, int child) {
        // The row is built fresh with the list as parent and no recycled view, so its listener is
        // the one the adapter binds for that group and child; returning it lets the info icon
        // inside be clicked.
        View row = groups(packages).getChildView(group, child, false, null, packages.findViewById(R.id.listview));
        row.performClick();
        return row;
    }

    private static void tapTab(CustomPackageActivity packages, int tab) {
        RecyclerView tabs = packages.findViewById(R.id.list_tabs);
        RecyclerView.Adapter adapter = tabs.getAdapter();
        // Creates and binds the holder for a 0-based tab position the way the RecyclerView would,
        // then clicks the title, where the tab's click listener sits.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tabs, adapter.getItemViewType(tab));
        adapter.bindViewHolder(holder, tab);
        holder.itemView.findViewById(R.id.text_title).performClick();
    }

    /**
     * Keeps the cart's own order, so the List.of comparisons in the tests check order as well as
     * content.
     */
    private static List<String> cart() {
        List<String> codes = new ArrayList<>();
        for (TestItem item : TestItemCart.getInstance().getTestItems()) {
            codes.add(item.getCode());
        }
        return codes;
    }

    @Test
    public void catalogItemsGoIntoTheCartAndArePricedForCheckout() {
        CustomPackageActivity packages = fromHome();
        // Three catalog tabs, and the first one is shown on opening.
        assertEquals(3, ((RecyclerView) packages.findViewById(R.id.list_tabs)).getAdapter().getItemCount());
        assertEquals(2, groups(packages).getGroupCount()); // 常规检查: blood, liver and kidney
        tapTab(packages, 2);
        assertEquals(1, groups(packages).getGroupCount()); // 居家检测
        // Adding the first home kit fills the cart and updates the count label from it.
        View row = tapItem(packages, 0, 0);
        assertEquals(List.of("HP01"), cart());
        assertEquals("1 items selected", text(packages, R.id.test_item_count));
        // The info icon inside the row has its own click, separate from the row's add.
        row.findViewById(R.id.img_problem).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the item's info
        ShadowDialog.getLatestDialog().dismiss();

        tapTab(packages, 0);
        tapItem(packages, 0, 0); // a blood test (nurse) can't go with a home kit
        // The rejection only shows a toast, and the cart keeps its one item.
        assertEquals("该项不能和已选检测项同时检测", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("HP01"), cart());
        tapTab(packages, 2);
        // A second home kit from the same group is accepted, so two items reach checkout.
        tapItem(packages, 0, 1);
        // Payment passes the items and their price to the settle screen as extras.
        packages.findViewById(R.id.payment_btn).performClick();
        Intent settle = started(ProductionSettleActivity.class);
        assertEquals(2, ((List<?>) settle.getSerializableExtra(ProductionSettleActivity.EXTRA_DATA)).size());
        ItemPriceData price = (ItemPriceData) settle.getSerializableExtra(ProductionSettleActivity.EXTRA_PRICE);
        assertEquals(288, price.getPrice(), 0.001); // 89 + 199: home kits need no nurse visit fee
        // The package screen closes once checkout is started.
        assertTrue(packages.isFinishing());
    }

    @Test
    public void searchFindsItemsByNameAndKeepsTheKeywords() {
        CustomPackageActivity packages = fromHome();
        // Calls the search handler directly instead of clicking a view.
        packages.onSearch(null);
        CustomPackageSreachActivity search = open(CustomPackageSreachActivity.class);
        EditText box = search.findViewById(R.id.edit_code);
        box.setText("蛋白");
        // Typing alone does not search; the search editor action runs it and stores the keyword,
        // as checked below.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lv_content);
        assertEquals(2, results.getAdapter().getCount()); // 高/低密度脂蛋白 (LIP01), 甲胎蛋白 (TUM01)
        // Position 1 is the second result, TUM01, which is added to the cart as soon as it is
        // clicked.
        results.getAdapter().getView(1, null, results).performClick();
        assertEquals(List.of("TUM01"), cart());
        // OK keeps the choice, and giveBackAny delivers the result whatever its code.
        search.onOk(null);
        giveBackAny(packages, search);

        packages.onSearch(null);
        CustomPackageSreachActivity again = open(CustomPackageSreachActivity.class);
        ListView history = again.findViewById(R.id.lv_history);
        // The history list shows because a keyword was stored by the first search.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(List.of("蛋白"), SearchRecordManager2.getLocalRecordList());
        // Clicking the stored keyword runs the search again and refills the results.
        history.performItemClick(null, 1, 1); // the keyword searches again
        ListView found = again.findViewById(R.id.lv_content);
        // Position 0 is LIP01, the first result of the same keyword.
        found.getAdapter().getView(0, null, found).performClick();
        assertEquals(List.of("TUM01", "LIP01"), cart());
        again.onBackPressed(); // left without OK: what was checked here is dropped
        assertEquals(List.of("TUM01"), cart());
        // A fresh search screen is built from the same intent, because the one left with back is
        // finishing; it reloads the stored keywords.
        CustomPackageSreachActivity third = Robolectric.buildActivity(CustomPackageSreachActivity.class, again.getIntent()).setup().get();
        ListView list = third.findViewById(R.id.lv_history);
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0); // the clear footer
        // Clearing may leave the record list either null or empty, so both count as cleared.
        assertTrue(SearchRecordManager2.getLocalRecordList() == null || SearchRecordManager2.getLocalRecordList().isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void selectedItemsAreListedAndCanBeDropped() {
        CustomPackageActivity packages = fromHome();
        // The first two rows of the first group, BLD01 and GLU01 as the history test shows.
        tapItem(packages, 0, 0);
        tapItem(packages, 0, 1);
        packages.openSelect(null);
        CustomSelectedActvity selected = open(CustomSelectedActvity.class);
        ListView list = selected.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the first selected row drops BLD01, leaving GLU01.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(List.of("GLU01"), cart());
        selected.onBackPressed();
        // The count label only changes after the result reaches the package screen.
        giveBackAny(packages, selected);
        assertEquals("1 items selected", text(packages, R.id.test_item_count));
    }

    @Test
    public void boughtPackagesAreKeptInHistoryToBuyAgainOrClear() {
        // Checkout needs a logged-in user with a located city; the other tests here never pay.
        logInAt(SettleTest.SHENZHEN);
        ActivityController<CustomPackageActivity> first = openFromHome();
        CustomPackageActivity packages = first.get();
        tapItem(packages, 0, 0); // 血常规 25
        tapItem(packages, 0, 1); // 空腹血糖 15
        packages.findViewById(R.id.payment_btn).performClick();
        ProductionSettleActivity settle = open(ProductionSettleActivity.class);
        assertEquals("¥70.00", text(settle, R.id.tv_payPrice)); // 40 and the nurse visit fee 30
        // Confirming creates the receipt on the backend and starts the pay screen.
        settle.findViewById(R.id.tv_confirm).performClick();
        started(PurchaseConfirmActivity.class);
        assertEquals(70, lastReceipt().get("paidMoney").getAsDouble(), 0.001);
        first.pause().stop().destroy(); // the finished screen goes, and with it its choice

        // A fresh package screen starts with an empty cart.
        CustomPackageActivity next = fromHome();
        assertEquals(List.of(), cart());
        next.goHistory(null);
        CustomPackageHistoryActivity history = open(CustomPackageHistoryActivity.class);
        ListView records = history.findViewById(R.id.list);
        assertEquals(1, records.getAdapter().getCount());
        // Clicking the bought record refills the cart with its items in the order they were
        // bought.
        records.getAdapter().getView(0, null, records).performClick();
        assertEquals(List.of("BLD01", "GLU01"), cart());
        history.findViewById(R.id.payment_btn).performClick();
        Intent again = started(ProductionSettleActivity.class);
        // Buying again from history gives the same 70, including the nurse visit fee.
        assertEquals(70, ((ItemPriceData) again.getSerializableExtra(ProductionSettleActivity.EXTRA_PRICE)).getPrice(), 0.001);

        // The clearing is done on a new history screen built from the same intent.
        CustomPackageHistoryActivity clear = Robolectric.buildActivity(CustomPackageHistoryActivity.class, history.getIntent()).setup().get();
        // The header's right text asks for confirmation before clearing.
        clear.getRightTextView().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once cleared, the stored buy list reads back as null and the screen closes.
        assertNull(BuyHistoryManager.getBuyList(-1));
        assertTrue(clear.isFinishing());
    }

    @Test
    public void recommendedPackagesOpenWithTwoTabs() {
        CustomPackageActivity packages = fromHome();
        ((ViewGroup) packages.findViewById(R.id.headerbar)).getChildAt(1).performClick();
        RecommendPackagesActivity recommended = open(RecommendPackagesActivity.class);
        ViewPager pages = recommended.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        ((RadioGroup) recommended.findViewById(R.id.radio_group)).check(R.id.grouppackages_radio);
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertEquals(R.id.recommemdpackages_radio, ((RadioGroup) recommended.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }

    /** Hands back the result of a screen closed with back (its code may be RESULT_CANCELED). */
    private static void giveBackAny(Activity to, Activity from) {
        // Unlike giveBack, this does not assert that a result intent exists, so a screen closed
        // with back and no data still delivers its code; the request intent passed is from's own
        // start intent.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
