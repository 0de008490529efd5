package cn.bratevel.gohealth.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.product.activity.CustomPackageActivity;

import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CustomPackageTest extends AppTest {

    /** The last activity started (earlier ones, e.g. the city picker of the home tab, skipped). */
    private static Intent nextStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    @Test
    public void buildPackageAndSettle() {
        ShadowLog.stream = System.out;
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        advance(500);
        main.findViewById(R.id.Nav3).performClick();
        Intent intent = nextStarted();
        assertEquals(CustomPackageActivity.class.getName(), intent.getComponent().getClassName());
        CustomPackageActivity act = Robolectric.buildActivity(CustomPackageActivity.class, intent).setup().get();
        ExpandableListView list = act.findViewById(R.id.listview);
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        ((CheckBox) row.findViewById(R.id.item_check)).setChecked(true);
        assertEquals(1, TestItemCart.getInstance().getTestItems().size());
        act.findViewById(R.id.payment_btn).performClick();
        waitUntil(() -> act.isFinishing());
        Intent settle = nextStarted();
        assertEquals(ProductionSettleActivity.class.getName(), settle.getComponent().getClassName());
    }
}
