package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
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

/** Jobs I4-I6: my reports, the query by phone and SMS code, a report's detail; the value flags. */
public class ReportTest extends OwnUserTest {

    /** The reports screen as the mine tab opens it. */
    private static ActivityController<ReportActivity> openFromMine() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(100);
        main.findViewById(R.id.ll_my_report).performClick();
        Intent intent = nextStarted();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportActivity.class, intent).setup();
    }

    /** The rows of a report list (none while it shows its blank row). */
    private static int rows(XListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View first = adapter.getWrappedAdapter().getView(0, null, list);
        return first.findViewById(R.id.text_name) == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    private static View row(XListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the list's row i by tapping it. */
    private static ReportDetailActivity openDetail(XListView list, int i) {
        row(list, i).performClick();
        Intent intent = nextStarted();
        assertEquals(ReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
    }

    @Test
    public void myReportsNeedLoginThenListTheAccountPhone() {
        ActivityController<ReportActivity> controller = openFromMine();
        ReportActivity reports = controller.get();
        advance(100);
        View noLogin = reports.findViewById(R.id.l_no_login);
        assertEquals(View.VISIBLE, noLogin.getVisibility());
        noLogin.findViewById(R.id.action_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        controller.pause().resume();
        XListView list = (XListView) reports.findViewById(R.id.list_content);
        waitUntil(() -> rows(list) == 2);
        assertEquals(View.GONE, noLogin.getVisibility());
        assertEquals("血糖血脂检测", text(row(list, 0), R.id.text_test_item));
        assertEquals("张三", text(row(list, 1), R.id.text_name));
        assertEquals("2024-04-16 出报告", text(row(list, 1), R.id.text_reported_date));
    }

    @Test
    public void queryByPhoneWithSmsCode() {
        ReportActivity reports = openFromMine().get();
        reports.findViewById(R.id.tv_query_report).performClick();
        assertEquals(1, ((ViewPager) reports.findViewById(R.id.vp_content)).getCurrentItem());
        TextView getCode = (TextView) reports.findViewById(R.id.bt_get_validate_code);
        ((EditText) reports.findViewById(R.id.edit_phone)).setText("1390000000");
        assertTrue(!getCode.isEnabled());
        ((EditText) reports.findViewById(R.id.edit_phone)).setText("13900000003");
        getCode.performClick();
        waitUntil(() -> reports.getString(R.string.validate_code_sended_tips).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = backend.store.first("validationCodes",
                c -> "13900000003".equals(c.get("phone").getAsString()) && c.get("type").getAsInt() == 11);
        waitUntil(() -> getCode.getText().toString().equals(reports.getString(R.string.valid_number_cd, 60))
                || getCode.getText().toString().equals(reports.getString(R.string.valid_number_cd, 59)));
        getCode.performClick(); // ignored while counting down: the code sent stays valid
        advance(500);
        assertTrue(backend.store.list("validationCodes").contains(sent));

        EditText code = (EditText) reports.findViewById(R.id.edit_code);
        code.setText("x" + sent.get("code").getAsString());
        reports.findViewById(R.id.bt_query).performClick();
        ReportListActivity wrong = Robolectric.buildActivity(ReportListActivity.class, nextStarted()).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()
                && !ShadowToast.getTextOfLatestToast().equals(reports.getString(R.string.validate_code_sended_tips)));
        assertEquals(0, rows((XListView) wrong.findViewById(R.id.list_content)));

        code.setText(sent.get("code").getAsString());
        reports.findViewById(R.id.bt_query).performClick();
        ReportListActivity found = Robolectric.buildActivity(ReportListActivity.class, nextStarted()).setup().get();
        XListView list = (XListView) found.findViewById(R.id.list_content);
        waitUntil(() -> rows(list) == 1);
        assertEquals("孙七", text(row(list, 0), R.id.text_name));
        assertEquals("13900000003", text(row(list, 0), R.id.text_phone));
        // the proof opens the found report's detail too
        logIn();
        ReportDetailActivity detail = openDetail(list, 0);
        waitUntil(() -> valueOf(detail, "幽门螺杆菌抗体") != null);
        assertEquals("阳性", valueOf(detail, "幽门螺杆菌抗体").getText().toString());
    }

    /** The value text of the detail row whose name starts with the item's name. */
    private static TextView valueOf(Activity detail, String name) {
        return valueOf((ViewGroup) detail.findViewById(R.id.list_report_item), name);
    }

    private static TextView valueOf(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView label = (TextView) child.findViewById(R.id.tv_tester_name);
            String shown = label == null ? "" : label.getText().toString();
            if ((shown.equals(name) || shown.startsWith(name + "(")) && label.getParent() == child) {
                return (TextView) child.findViewById(R.id.text_value);
            }
            if (child instanceof ViewGroup) {
                TextView inner = valueOf((ViewGroup) child, name);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void detailShowsValuesAgainstRangesOrTheWebPage() {
        logIn();
        ReportActivity reports = openFromMine().get();
        XListView list = (XListView) reports.findViewById(R.id.list_content);
        waitUntil(() -> rows(list) == 2);
        ReportDetailActivity detail = openDetail(list, 1);
        waitUntil(() -> valueOf(detail, "谷丙转氨酶") != null);
        assertEquals("肝功能检测", ((TextView) detail.findViewById(R.id.tv_tester_name)).getText().toString());
        TextView alt = valueOf(detail, "谷丙转氨酶");
        assertEquals("↑ 62.00", alt.getText().toString());
        assertEquals("35.00", valueOf(detail, "谷草转氨酶").getText().toString());
        LinearLayout altRow = (LinearLayout) alt.getParent();
        altRow.performClick();
        View chart = altRow.findViewById(R.id.layout_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertTrue(((ViewGroup) chart).getChildAt(0) instanceof ReportChartView);
        assertEquals("正常：9-50", text(altRow, R.id.text_reference_desc));
        altRow.performClick();
        assertEquals(View.GONE, ((View) chart.getParent()).getVisibility());

        ReportDetailActivity web = openDetail(list, 0);
        advance(100);
        SimpleWebView page = (SimpleWebView) web.findViewById(R.id.web);
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.base() + "/files/report-rp2"));
    }

    @Test
    public void reportValuesAreFlaggedAgainstTheirRanges() {
        JsonObject user = newUser(true);
        JsonObject report = JsonParser.parseString("{'id':'flags-" + user.get("id").getAsString() + "','publishedAt':'2024-07-01 10:00:00',"
                + "'suggestion':[],'production':{'id':'105','name':'血糖血脂检测'},'user':{'name':'王五','gender':2},'result':{"
                + "'items':[" + item("A", "1", 2f, 3f, 5f, null) + "," + item("B", "2.5", 2f, 3f, 5f, null) + ","
                + item("C", "4", 2f, 3f, 5f, 8f) + "," + item("D", "6", null, 3f, 5f, 8f) + "," + item("E", "9", null, 3f, null, 8f) + ","
                + "{'code':'F','name':'F','items':[],'result':{'type':1,'value':'1','references':[]}},"
                + "{'code':'G','name':'G','items':[],'result':{'type':1,'value':'0','references':[]}}],"
                + "'itemGroups':[{'name':'组','items':[{'code':'H','name':'H','items':[" + item("I", "2", null, 3f, 5f, null) + "]}]}]}}")
                .getAsJsonObject();
        report.add("phone", user.get("phone"));
        backend.store.add("reports", report);
        logInAs(user);
        ReportActivity reports = openFromMine().get();
        XListView list = (XListView) reports.findViewById(R.id.list_content);
        waitUntil(() -> rows(list) == 1);
        ReportDetailActivity detail = openDetail(list, 0);
        waitUntil(() -> valueOf(detail, "A") != null);
        assertEquals("↓↓ 1.00", valueOf(detail, "A").getText().toString());
        assertEquals("↓ 2.50", valueOf(detail, "B").getText().toString());
        assertEquals("4.00", valueOf(detail, "C").getText().toString());
        assertEquals("↑ 6.00", valueOf(detail, "D").getText().toString());
        assertEquals("↑↑ 9.00", valueOf(detail, "E").getText().toString());
        assertEquals("阳性", ((TextView) valueOf(detail, "F")).getText().toString());
        assertEquals("阴性", ((TextView) valueOf(detail, "G")).getText().toString());
        assertEquals("↓ 2.00", valueOf(detail, "I").getText().toString());
        assertTrue(valueOf(detail, "A").getCurrentTextColor() != valueOf(detail, "C").getCurrentTextColor());
    }

    private static String item(String code, String value, Float criticalLow, Float low, Float high, Float criticalHigh) {
        return "{'code':'" + code + "','name':'" + code + "','items':[],'result':{'type':3,'value':'" + value
                + "','unit':'mmol/L','referenceDesc':'" + low + "-" + high + "','references':[{'criticalLow':" + criticalLow
                + ",'referenceLow':" + low + ",'referenceHigh':" + high + ",'criticalHigh':" + criticalHigh + "}]}}";
    }
}
