/*
 * Checks that each GohealthService action, started the way the app starts it, pulls its data from
 * the backend store into the app's managers and local database. ownUser seeds a user with a
 * tester, an address and a doctor friendship, opens a session, and saves a matching User on the
 * device. runAction captures the service intent the app requests and runs its start command. Each
 * load finishes in the background, so every check polls with waitUntil before reading.
 */
package cn.bratevel.gohealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Each action of the background service loads its data from the server into the app. */
public class GohealthServiceTest extends AppTest {

    /** A user of its own on the stand-in, with one tester, one address and one doctor friend, logged in. */
    static User ownUser(String id) {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        // The token openSession returns is saved as the local User's sessionToken, so the
        // service's requests are made as this user.
        String token = backend.store.openSession(backend.store.add("users", u));
        // The related rows take ids derived from the user id (t-, a-), so tests that use different
        // ids get separate records in the shared store.
        backend.store.add("testees", obj("{\"id\":\"t-" + id + "\",\"userId\":\"" + id + "\",\"name\":\"测试\",\"phone\":\"13900000077\"}"));
        backend.store.add("addresses", obj("{\"id\":\"a-" + id + "\",\"userId\":\"" + id + "\",\"provinceId\":440000,"
                + "\"cityId\":440100,\"districtId\":440106,\"address\":\"测试路1号\"}"));
        backend.store.add("friendships", obj("{\"userId\":\"" + id + "\",\"doctorId\":\"d1\",\"state\":2,"
                + "\"updatedAt\":\"2024-01-01 00:00:00\"}"));
        User user = JsonUtils.fromJson("{\"id\":\"" + id + "\",\"imId\":\"im-" + id + "\",\"isLastLogin\":true,"
                + "\"sessionToken\":\"" + token + "\"}", User.class);
        // The device copy carries the same id and session token as the backend user.
        new UserDAO(app).saveOrUpdate(user);
        return user;
    }

    /**
     * Parses JSON text into a JsonObject; UpdatePromptTest uses it too.
     */
    static JsonObject obj(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Starts the service the way the program does and runs its start command. */
    static void runAction(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means getNextStartedService returns the intent from this call, not one
        // left by an earlier start.
        shadowOf(app).clearStartedServices();
        GohealthService.startServiceWithAction(app, action);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(action, started.getAction());
        // The captured intent's service is built directly and run with no flags and start id 1.
        Robolectric.buildService(GohealthService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void eachActionLoadsItsDataAndPushIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        ownUser("k1");
        runAction(GohealthService.ACTION_GET_FAVORITE_TESTER);
        // Waits for a non-empty list before reading index 0.
        waitUntil(() -> FavoriteTesterManager.getFavoriteTester(app) != null && !FavoriteTesterManager.getFavoriteTester(app).isEmpty());
        assertEquals("t-k1", FavoriteTesterManager.getFavoriteTester(app).get(0).getId());
        // every start re-registers push and uploads the token for this device and user
        String token = XGPushConfig.getToken(app);
        assertNotNull(token);
        // The push token row must match both the device's token and this userId, so a row left by
        // another user does not count.
        waitUntil(() -> backend.store.first("pushTokens", t -> token.equals(t.get("token").getAsString())
                && t.has("userId") && "k1".equals(t.get("userId").getAsString())) != null);

        runAction(GohealthService.ACTION_GET_FAVORITE_ADDRESS);
        waitUntil(() -> FavoriteAddressManager.getFavoriteAddress(app) != null && !FavoriteAddressManager.getFavoriteAddress(app).isEmpty());
        assertEquals("测试路1号", FavoriteAddressManager.getFavoriteAddress(app).get(0).getAddress());

        runAction(GohealthService.ACTION_GET_GEOINFO);
        // The geo load counts as finished when the stored geo version changes; only then is id
        // 440100 looked up.
        waitUntil(() -> "3".equals(GeoManager.getGeoVersion(app)));
        assertEquals("广州市", GeoManager.getGeoById(app, 440100).getName());

        runAction(GohealthService.ACTION_GET_USERTAG);
        waitUntil(() -> TagManager.getUserTags(app) != null);
        assertEquals("慢性病", TagManager.getUserTags(app).get(0).getTypeName());

        runAction(GohealthService.ACTION_UPDATE_CONTACT);
        // Contacts are stored per user id, so doctor d1 from the seeded friendship must show up as
        // a contact of k1.
        waitUntil(() -> !new ADContactDAO(app).findAll("k1").isEmpty());
        assertEquals("d1", new ADContactDAO(app).findAll("k1").get(0).getContactId());
    }
}
