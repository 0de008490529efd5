/*
 * Robolectric tests of the report screens, reached from the mine tab through `fromMine` with data
 * kept in the backend's store. They cover the no-login state and the account's list, the query by
 * phone with an SMS code read back from the store, and a detail screen whose values are flagged
 * against reference bands. `reports` counts real report rows and treats the list's placeholder row
 * as none. `openDetail` taps a row and builds the started detail screen from its intent. `valueOf`
 * walks the detail's view tree to find the value shown beside an item's label.
 * `reportValuesAreFlaggedAgainstTheirRanges` seeds its own report through `item`, so each band
 * boundary can be traced against known numbers.
 */
package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.report.activity.ReportActivity;
import cn.bratevel.gohealth.module.report.activity.ReportDetailActivity;
import cn.bratevel.gohealth.module.report.activity.ReportListActivity;
import cn.bratevel.gohealth.views.ReportChartView;
import cn.bratevel.gohealth.views.SimpleWebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My reports, the query by phone and SMS code, a report's detail; the value flags. */
public class ReportTest extends OwnUserTest {

    /** The number of reports a list shows (its blank row is none). */
    private static int reports(XListView list) {
        // A list with no reports still shows one row, the placeholder, which lacks `text_name`;
        // that case counts as 0, otherwise every wrapped row is a report.
        return rows(list).getView(0, null, list).findViewById(R.id.text_name) == null ? 0 : rows(list).getCount();
    }

    /** Opens the detail of the list's row i by tapping it. */
    private static ReportDetailActivity openDetail(XListView list, int i) {
        row(list, i).performClick();
        Intent intent = nextStarted();
        assertEquals(ReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
    }

    /** The value of the detail's row for an item (labelled with its name, and its unit in brackets). */
    private static TextView valueOf(Activity detail, String name) {
        // The search starts at the detail's item list, so headings elsewhere on the screen cannot
        // match.
        return valueOf(detail.findViewById(R.id.list_report_item), name);
    }

    private static TextView valueOf(View v, String name) {
        // Depth-first search; leaves (non-`ViewGroup`s) end the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            String label = child.getId() == R.id.tv_tester_name ? ((TextView) child).getText().toString() : "";
            // Matches the exact name or the name followed by its bracketed unit, e.g. "A(U)" for
            // "A", but not "AB".
            if (label.equals(name) || label.startsWith(name + "(")) {
                // The value is looked up from the group holding the label, so it is that row's own
                // `text_value`.
                return (TextView) v.findViewById(R.id.text_value);
            }
            TextView inner = valueOf(child, name);
            if (inner != null) {
                return inner;
            }
        }
        // Null means the item is not shown (yet); the tests poll on non-null as the sign that the
        // detail has loaded.
        return null;
    }

    private static String valueText(Activity detail, String name) {
        return valueOf(detail, name).getText().toString();
    }

    @Test
    public void myReportsNeedLoginThenListTheAccountPhone() {
        ActivityController<ReportActivity> controller = fromMine(R.id.ll_my_report, ReportActivity.class);
        ReportActivity screen = controller.get();
        advance(100);
        View noLogin = screen.findViewById(R.id.l_no_login);
        // Logged out, the screen shows the no-login panel, whose button starts the login screen.
        assertEquals(View.VISIBLE, noLogin.getVisibility());
        noLogin.findViewById(R.id.action_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        // Pausing and resuming stands in for returning from the login screen, so the screen sees
        // the new login and loads the list.
        controller.pause().resume();
        XListView list = (XListView) screen.findViewById(R.id.list_content);
        // The logged-in account owns two reports in the seeded data.
        waitUntil(() -> reports(list) == 2);
        assertEquals(View.GONE, noLogin.getVisibility());
        assertEquals("血糖血脂检测", text(row(list, 0), R.id.text_test_item));
        assertEquals("张三", text(row(list, 1), R.id.text_name));
        assertEquals("2024-04-16 出报告", text(row(list, 1), R.id.text_reported_date));
    }

    @Test
    public void queryByPhoneWithSmsCode() {
        ReportActivity screen = fromMine(R.id.ll_my_report, ReportActivity.class).get();
        screen.findViewById(R.id.tv_query_report).performClick();
        // The query tab is page 1 of the pager.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_content)).getCurrentItem());
        TextView getCode = (TextView) screen.findViewById(R.id.bt_get_validate_code);
        EditText phone = (EditText) screen.findViewById(R.id.edit_phone);
        phone.setText("1390000000");
        // Ten digits leave the code button disabled; the eleven digits below enable it.
        assertFalse(getCode.isEnabled());
        phone.setText("13900000003");
        getCode.performClick();
        String sentTip = screen.getString(R.string.validate_code_sended_tips);
        waitUntil(() -> sentTip.equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend stored for this phone with type 11, i.e. the one this request sent.
        JsonObject sent = backend.store.first("validationCodes",
                c -> "13900000003".equals(c.get("phone").getAsString()) && c.get("type").getAsInt() == 11);
        // The countdown text is built from its own format with 99, and 99 is then swapped for
        // "(60|59)", so the match holds whether or not the first tick has passed.
        waitUntil(() -> getCode.getText().toString().matches(screen.getString(R.string.valid_number_cd, 99).replace("99", "(60|59)")));

        EditText code = (EditText) screen.findViewById(R.id.edit_code);
        // A leading "x" makes the code wrong.
        code.setText("x" + sent.get("code").getAsString());
        screen.findViewById(R.id.bt_query).performClick();
        // A query opens the list screen even when the code is wrong.
        ReportListActivity wrong = Robolectric.buildActivity(ReportListActivity.class, nextStarted()).setup().get();
        // Waits for the next toast, the one the failed query shows.
        waitUntil(() -> !sentTip.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, reports((XListView) wrong.findViewById(R.id.list_content)));

        code.setText(sent.get("code").getAsString());
        screen.findViewById(R.id.bt_query).performClick();
        ReportListActivity found = Robolectric.buildActivity(ReportListActivity.class, nextStarted()).setup().get();
        XListView list = (XListView) found.findViewById(R.id.list_content);
        waitUntil(() -> reports(list) == 1);
        assertEquals("孙七", text(row(list, 0), R.id.text_name));
        assertEquals("13900000003", text(row(list, 0), R.id.text_phone));
        logIn(); // the proof opens the report found, whoever is logged in
        ReportDetailActivity detail = openDetail(list, 0);
        // The detail is loaded once the item's row exists.
        waitUntil(() -> valueOf(detail, "幽门螺杆菌抗体") != null);
        assertEquals("阳性", valueText(detail, "幽门螺杆菌抗体"));
    }

    @Test
    public void detailShowsValuesAgainstRangesOrTheWebPage() {
        logIn();
        XListView list = (XListView) fromMine(R.id.ll_my_report, ReportActivity.class).get().findViewById(R.id.list_content);
        waitUntil(() -> reports(list) == 2);
        ReportDetailActivity detail = openDetail(list, 1);
        waitUntil(() -> valueOf(detail, "谷丙转氨酶") != null);
        // The heading shows the report's product name.
        assertEquals("肝功能检测", text(detail, R.id.tv_tester_name));
        // 62 lies above the 9-50 band shown below, so it gets one up arrow; values are shown with
        // two decimals.
        assertEquals("↑ 62.00", valueText(detail, "谷丙转氨酶"));
        assertEquals("35.00", valueText(detail, "谷草转氨酶"));
        View alt = (View) valueOf(detail, "谷丙转氨酶").getParent();
        // Tapping a row expands its chart and reference text.
        alt.performClick();
        View chart = alt.findViewById(R.id.layout_chart);
        assertTrue(((ViewGroup) chart).getChildAt(0) instanceof ReportChartView);
        assertEquals("正常：9-50", text(alt, R.id.text_reference_desc));

        ReportDetailActivity web = openDetail(list, 0);
        advance(100);
        String url = shadowOf((SimpleWebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        // This report's detail is a web page served from the backend's files.
        assertTrue(url, url.startsWith(backend.base() + "/files/report-rp2"));
    }

    /**
     * Gson's lenient syntax (unquoted keys); a null bound is formatted by %s as "null", which
     * leaves that bound out as a JSON null.
     */
    private static String item(String code, String value, Float criticalLow, Float low, Float high, Float criticalHigh) {
        return String.format("{code:%s,name:%s,items:[],result:{type:3,value:'%s',unit:'U',referenceDesc:'',references:"
                + "[{criticalLow:%s,referenceLow:%s,referenceHigh:%s,criticalHigh:%s}]}}", code, code, value, criticalLow, low, high, criticalHigh);
    }

    @Test
    public void reportValuesAreFlaggedAgainstTheirRanges() {
        JsonObject user = newUser(true);
        JsonObject report = JsonParser.parseString("{publishedAt:'2024-07-01 10:00:00',suggestion:[],production:{name:'P'},"
                + "user:{name:'王五',gender:2},result:{items:[" + item("A", "1", 2f, 3f, 5f, null) + "," + item("B", "2.5", 2f, 3f, 5f, null)
                + "," + item("C", "4", 2f, 3f, 5f, 8f) + "," + item("D", "6", null, 3f, 5f, 8f) + "," + item("E", "9", null, 3f, null, 8f)
                + ",{code:F,name:F,items:[],result:{type:1,value:'1',references:[]}},{code:G,name:G,items:[],result:{type:1,value:'0'}}],"
                + "itemGroups:[{name:'组',items:[{code:H,name:H,items:[" + item("I", "2", null, 3f, 5f, null) + "]}]}]}}").getAsJsonObject();
        // The id comes from the user's, so each run's report is unique, and the phone ties it to
        // this user.
        report.addProperty("id", "flags-" + user.get("id").getAsString());
        report.add("phone", user.get("phone"));
        backend.store.add("reports", report);
        logInAs(user);
        XListView list = (XListView) fromMine(R.id.ll_my_report, ReportActivity.class).get().findViewById(R.id.list_content);
        waitUntil(() -> reports(list) == 1);
        ReportDetailActivity detail = openDetail(list, 0);
        waitUntil(() -> valueOf(detail, "A") != null);
        // 1 is below the critical low 2, so two down arrows; B's 2.5 is below the low 3 but not
        // the critical low 2, so one.
        assertEquals("↓↓ 1.00", valueText(detail, "A"));
        assertEquals("↓ 2.50", valueText(detail, "B"));
        // 4 lies in 3-5, so no arrow; D's 6 is above the high 5 but below the critical 8, so one
        // up arrow.
        assertEquals("4.00", valueText(detail, "C"));
        assertEquals("↑ 6.00", valueText(detail, "D"));
        // 9 exceeds the critical high 8 even though E has no plain high bound.
        assertEquals("↑↑ 9.00", valueText(detail, "E"));
        // Type-1 results show text: 1 reads 阳性 (positive), 0 reads 阴性 (negative).
        assertEquals("阳性", valueText(detail, "F"));
        assertEquals("阴性", valueText(detail, "G"));
        // The nested item I (2 below the low 3, no critical low) is flagged like a top-level one.
        assertEquals("↓ 2.00", valueText(detail, "I"));
        // A flagged value is coloured differently from an unflagged one.
        assertTrue(valueOf(detail, "A").getCurrentTextColor() != valueOf(detail, "C").getCurrentTextColor());
        // C is included although unflagged: any item with a band gets a chart.
        for (String flagged : new String[]{"A", "B", "C", "D", "E", "I"}) { // each band has its chart
            View row = (View) valueOf(detail, flagged).getParent();
            row.performClick();
            assertTrue(flagged, ((ViewGroup) row.findViewById(R.id.layout_chart)).getChildAt(0) instanceof ReportChartView);
        }
    }
}
