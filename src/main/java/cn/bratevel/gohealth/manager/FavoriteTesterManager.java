/*
 * Keeps the user's favorite testers as Gson JSON in a private SharedPreferences file, along with
 * the time of the last save, and starts the server calls that load, update or delete testers. Each
 * server call first passes its tag to RequestManager.cancel, sets that tag on the new request and
 * hands it to RequestManager; the listener classes then store results or report to a
 * FavoriteTesterCallback. The local list is always read whole and written whole.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.JsonBodyRequest;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.network.SignedUrlRequest;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用用户列表管理类 （ 用户管理 “常用” 用户列表；方便用户快速开始测量）
 */
public class FavoriteTesterManager {

    /**
     * Preference file name, also used to build the file path in getPerferencePath.
     */
    private static final String PREFS_NAME = "FAVORITE_TESTER";
    private static final String DATA_KEY = "KEY_DATA";
    private static final String UPDATE_TIME_KEY = "KEY_UPDATE_TIME";

    /**
     * Goes through the application context, so callers may pass any context.
     */
    private static SharedPreferences getPreferences(Context mContext) {
        return mContext.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 从服务器获取常用列表
     */
    public static void loadFavoriteTesterList(Context mContext,FavoriteTesterCallback callback) {
        // Cancel is called with the same tag the new request gets below, so repeated loads share
        // one tag.
        RequestManager.cancel("0x301");
        SignedGetRequest request = new SignedGetRequest(mContext,ApiUrls.TESTEE_LIST_URL,new TesterListListener(mContext,callback),new FavoriteTesterLoadErrorListener(callback));
        request.setTag("0x301");
        RequestManager.go(request);
    }

    /**
     * 删除常用用户
     */
    public static void deleteFavoriteTester(Context mContext,Tester tester ,FavoriteTesterCallback callback) {
        RequestManager.cancel("0x303");
        // The tester's id fills the placeholder in the delete URL template.
        String url = String.format(ApiUrls.TESTEE_DELETE_URL, tester.getId());
        SignedUrlRequest request = new SignedUrlRequest(mContext,url,new DeleteTesterListener(mContext,tester,callback),new DeleteTesterErrorListener(callback));
        request.setTag("0x303");
        RequestManager.go(request);
    }

    /**
     * 更新联系人
     */
    public static void updateFavoriteTester(Context mContext, Tester tester, FavoriteTesterCallback callback)
            throws JSONException {
        RequestManager.cancel("0x302");
        String url = String.format(ApiUrls.TESTEE_UPDATE_URL, tester.getId());
        JsonBodyRequest request = new JsonBodyRequest(url,new UpdateTesterListener(callback,mContext),new UpdateTesterErrorListener(callback));
        // Starts from the basic JSON body from RequestUtils and adds the tester's fields; a null
        // idCard, email or labels becomes an empty string, while the other fields are put as they
        // are.
        JSONObject json = RequestUtils.getBasicJsonObject(mContext);
        json.put("name", tester.getName());
        json.put("phone", tester.getPhone());
        json.put("idCard",
                tester.getIdCard() == null ? "" : tester.getIdCard());
        json.put("email", tester.getEmail() == null ? "" : tester.getEmail());
        json.put("gender", tester.getGender());
        json.put("birthday", tester.getBirthday());
        json.put("labels",
                tester.getLabels() == null ? "" : tester.getLabels());
        request.setPostContent(json);
        request.setTag("0x302");
        RequestManager.go(request);
    }

    /**
     * 保存测试者至常用列表
     */
    public static void saveFavoriteTester(Context mContext,
                                          List<Tester> mTesters) {
        // A null list saves nothing, so the stored list and time stay unchanged.
        if (mTesters != null) {
            SharedPreferences mPerference = getPreferences(mContext);
            if (mTesters != null) {
                Gson gson = new Gson();
                String dataStr = gson.toJson(mTesters);
                // The whole list replaces the stored JSON on each save, with the time of the save.
                // commit() writes synchronously on the calling thread.
                mPerference.edit().putString(DATA_KEY, dataStr)
                        .putLong(UPDATE_TIME_KEY, System.currentTimeMillis()).commit();
            }
        }

    }

    /**
     * 添加测试者至常用列表
     */
    public static void addFavoriteTester(Context mContext, Tester tester) {
        // Appends with no duplicate check and stores the list; when nothing is stored yet, a new
        // list is started.
        if (tester != null) {
            ArrayList<Tester> mTesters = getFavoriteTester(mContext);
            if(mTesters == null){
                mTesters = new ArrayList<Tester>();
            }
            mTesters.add(tester);
            saveFavoriteTester(mContext,mTesters);
        }

    }


    /**
     * 从本地获取常用列表
     */
    public static ArrayList<Tester> getFavoriteTester(Context mContext) {
        // Returns null, not an empty list, when no list has been saved.
        ArrayList<Tester> mTesters = null;
        SharedPreferences mPerference = getPreferences(mContext);
        String dataStr = mPerference.getString(DATA_KEY,null);
        if(dataStr != null){
            Gson gson = new Gson();
            // The TypeToken subclass carries the generic type so Gson builds Tester objects rather
            // than maps.
            mTesters = gson.fromJson(dataStr, new TesterListTypeToken().getType());
        }
        return mTesters;
    }


    /**
     * Same read, using the application instance as the context.
     */
    public static ArrayList<Tester> getFavoriteTester() {
        return getFavoriteTester(GoHealthApplication.getInstance());
    }

    /**
     * 获取更新Time
     */
    public static long getUpdateTime(Context mContext) {
        SharedPreferences prefs = getPreferences(mContext);
        // 0 means no list has been saved since the preferences were last cleared.
        return prefs.getLong(UPDATE_TIME_KEY, 0);
    }

    public static void clearPerference(Context mContext) {
        // Clears every entry through the SharedPreferences editor, so the cached copy is emptied
        // too, then deletes the backing XML file.
        getPreferences(mContext).edit().clear().commit();
        File file = new File(getPerferencePath(mContext));
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static String getPerferencePath(Context mContext) {
        // Builds the app-private location of the preference XML file from the package name.
        return "/data/data/" + mContext.getPackageName()
                + "/shared_prefs/" + PREFS_NAME + ".xml";
    }

    /**
     * 检查是否存在于常用用户列表
     */
    public static boolean CheckIsExist(Context mContext, String userName, String phone){
        // True only when a stored tester matches both the phone and the name exactly; false when
        // no list is stored.
        ArrayList<Tester> mTesters = getFavoriteTester(mContext);
        if(mTesters != null){
            for(Tester tester : mTesters){
                if(tester.getPhone().equals(phone) && tester.getName().equals(userName)){
                    return true;
                }
            }
        }else{
            return false;
        }
        return false;
    }

    /**
     * 成功  服务器获取数据后，存值本地
     * 失败  无更新数据
     */
    public interface FavoriteTesterCallback {
        /**
         * Called after a successful server reply has been handled.
         */
        void succeed();
        /**
         * Receives the server message when the reply is not OK.
         */
        void shopTip(String tip);
        /**
         * Called when the network request itself fails.
         */
        void failure();
    }
}
