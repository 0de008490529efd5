/*
 * Tests a nurse's detail page reached from the orders tab, and the rating screen it opens. A nurse
 * with a given number of ratings is seeded in the backend and linked to one service of the user.
 * The orders tab is then opened, and its single row's nurse area is tapped. The ratings load 20
 * per page with a load-more footer. A rating is refused when its score falls outside one to five.
 * Once a rating is accepted, it is appended to the nurse's scores and the service is marked. The
 * detail page and the orders tab both then hide the rate button.
 */
package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.service.activity.NurseDetailActivity;
import cn.bratevel.gohealth.module.service.activity.RateNurseActivity;
import cn.bratevel.gohealth.module.service.fragment.OrderFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A nurse's page with her paged ratings, and rating her after the service. */
public class NurseTest extends Screens {

    /**
     * This unwraps the header/footer adapter so that counts cover rating rows only.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A nurse of her own with that many ratings of 4. */
    private JsonObject nurse(int ratings) {
        JsonObject nurse = new JsonObject();
        nurse.addProperty("name", "吴护士");
        nurse.addProperty("avatar", "");
        JsonArray scores = new JsonArray();
        for (int i = 0; i < ratings; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("name", "用户" + i);
            r.addProperty("score", 4);
            r.addProperty("createdAt", String.format("2024-01-%02d 10:00:00", i + 1));
            scores.add(r);
        }
        nurse.add("scores", scores);
        nurse.addProperty("score", 4.0);
        nurse.addProperty("recordCount", ratings);
        return backend.store.add("nurses", nurse);
    }

    /** The orders tab, and the nurse of the service's row tapped. */
    private static NurseDetailActivity openNurse(MainFragmentActivity main) {
        View tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderFragment)
                .findFirst().get().getView();
        ListView list = (ListView) tab.findViewById(R.id.list_content);
        waitUntil(() -> rows(list).getCount() == 1);
        rows(list).getView(0, null, list).findViewById(R.id.nurse_layout).performClick();
        return open(NurseDetailActivity.class);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nurseIsShownWithPagedRatingsAndRatedOnce() {
        logInNewUser();
        JsonObject nurse = nurse(21);
        JsonObject service = service(0, 6, nurse.get("id").getAsString(), "2030-01-01 10:00:00");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        advance(200);
        main.findViewById(R.id.tv_nav_bar_service).performClick();
        NurseDetailActivity detail = openNurse(main);
        ListView records = (ListView) detail.findViewById(R.id.list);
        // The first page holds 20 of the 21 seeded ratings.
        waitUntil(() -> rows(records).getCount() == 20);
        assertEquals("吴护士", text(detail, R.id.text_nurse_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_rate).getVisibility());
        HeaderViewListAdapter all = (HeaderViewListAdapter) records.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, records)).getChildAt(0).performClick();
        waitUntil(() -> rows(records).getCount() == 21);
        // The count label reports all 21 ratings.
        assertEquals(detail.getString(R.string.nurse_detail_comment_count, 21), text(detail, R.id.text_server_num));

        // three stars of five; no star at all is refused by the service
        detail.findViewById(R.id.btn_rate).performClick();
        RateNurseActivity rate = open(RateNurseActivity.class);
        for (int row : new int[] {R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four, R.id.layout_five}) {
            rate.findViewById(row).performClick();
        }
        // After the five taps the score sent is out of range, as the toast awaited next shows.
        rate.onRate(null);
        waitUntil(() -> "评分应为1到5分".equals(ShadowToast.getTextOfLatestToast()));
        rate.findViewById(R.id.layout_two).performClick();
        rate.findViewById(R.id.layout_four).performClick();
        // These three taps leave a score of 3, the value stored below.
        rate.findViewById(R.id.layout_five).performClick();
        rate.onRate(null);
        waitUntil(rate::isFinishing);
        // Index 21 is the new rating, appended after the 21 seeded ones.
        assertEquals(3, nurse.getAsJsonArray("scores").get(21).getAsJsonObject().get("score").getAsInt());
        assertEquals(user.get("name").getAsString(), nurse.getAsJsonArray("scores").get(21).getAsJsonObject().get("name").getAsString());
        assertTrue(service.get("isMark").getAsBoolean());

        // the page hides the button and reloads the ratings; the orders tab learns the service is rated
        giveBack(detail, rate);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_rate).getVisibility());
        waitUntil(() -> rows(records).getCount() == 20);
        detail.onBackPressed();
        // The orders tab receives the detail page's result. The reopened page then also hides the
        // rate button.
        giveBack(main, detail);
        NurseDetailActivity again = openNurse(main);
        waitUntil(() -> rows((ListView) again.findViewById(R.id.list)).getCount() == 20);
        assertEquals(View.GONE, again.findViewById(R.id.btn_rate).getVisibility());
    }
}
