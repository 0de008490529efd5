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

    /** The next started activity of that class (others started before it, e.g. the city picker, skipped). */
    private static Intent started(Class<?> cls) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    @Test
    public void buildPackageAndSettle() {
        ShadowLog.stream = System.out;
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.Nav3).hasOnClickListeners());
        main.findViewById(R.id.Nav3).performClick();
        Intent intent = started(CustomPackageActivity.class);
        CustomPackageActivity act = Robolectric.buildActivity(CustomPackageActivity.class, intent).setup().get();
        ExpandableListView list = act.findViewById(R.id.listview);
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        ((CheckBox) row.findViewById(R.id.item_check)).setChecked(true);
        assertEquals(1, TestItemCart.getInstance().getTestItems().size());
        act.findViewById(R.id.payment_btn).performClick();
        waitUntil(() -> act.isFinishing());
        Intent settle = started(ProductionSettleActivity.class);
    }
}
