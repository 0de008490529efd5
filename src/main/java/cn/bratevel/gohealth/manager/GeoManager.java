package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.base.ContactLoadListener;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.contants.ApiUrls;
import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.utils.FileUtil;

import com.google.gson.Gson;
import com.obsarix.persistent.dao.GeoDAO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Provinces, cities and districts from the server (GEO_ITEMS_URL) kept in the geo table, with the
 * version of that data in the geo_items preferences.
 */
public class GeoManager {
    private static final String geoPrefsName = "geo_items";
    private static final String versionKey = "KEY_VERSION";
    /**
     * Shared by the response and error listeners. canRetry is true while this is zero or more, and
     * each RetryThread run lowers it by one.
     */
    static int retryCount = 60;  // 初次运行出现网络错误时，客户端尝试重新向服务器获取geo信息的次数
    /**
     * Hands the refresh to GohealthService instead of sending the request from the caller.
     */
    public static void getGeoInfoFromServices(Context context){
        Intent intent = new Intent(context,GohealthService.class);
        intent.setAction("action_get_geoinfo");
        context.startService(intent);
    }
    public static void update(Context context){
        update(context, null);
    }

    /**
     * listener (may be null) hears once the geo table holds data, or that it still holds none
     * when the server gave nothing and no retry is left.
     */
    public static void update(Context context, ContactLoadListener listener){
        if(context == null){
            return;
        }
        // The same tag is used to cancel and to send, so a repeated call or a retry replaces a
        // pending geo request instead of adding another.
        String tag = "0x401";
        HashMap<String, Object> hashMap = new HashMap<>();
        // The stored version is sent only once one exists, so the first run asks without it.
        if (getGeoVersion(context) != null) {
            hashMap.put("version", getGeoVersion(context));
        }
        RequestManager.cancel(tag);
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.GEO_ITEMS_URL,hashMap,new GeoResponseListener(context, listener),new GeoErrorListener(context, listener));
        request.setTag(tag);
        RequestManager.go(request);
    }

    static void scheduleRetry(Context context, ContactLoadListener listener){
        RetryThread thread = new RetryThread(context, listener);
        thread.start();
    }
    static boolean canRetry(){
        return retryCount >= 0;
    }


    /**
     * 取整个版本号
     * @return 版本号
     */
    public static String getGeoVersion(Context context){
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(versionKey, null);
    }

    /**
     * Writes the geos of a {version, geos} object, each with its child geos under "geos", into the
     * geo table. The list is written only when it has entries, so an empty reply keeps the old
     * list. The version is written either way.
     */
    static void saveGeoItems(JSONObject geoItemsData,Context context){
        if(geoItemsData == null){
            return;
        }
        SharedPreferences prefs = getPrefs(context);

        List<Geo> geos = new ArrayList<>();
        readGeos(geoItemsData.optJSONArray("geos"), null, geos);
        if(!geos.isEmpty()){
            new GeoDAO(context).saveOrUpdate(geos);
        }
        prefs.edit().putString(versionKey, geoItemsData.optString("version", null)).commit();
    }

    /**
     * Parents come before their children in out, so each parent row exists when its children are
     * written.
     */
    private static void readGeos(JSONArray array, Geo parent, List<Geo> out){
        if(array == null){
            return;
        }
        Gson gson = new Gson();
        for(int i = 0; i < array.length(); i++){
            JSONObject item = array.optJSONObject(i);
            if(item == null){
                continue;
            }
            Geo geo = gson.fromJson(item.toString(), Geo.class);
            geo.setParent(parent);
            out.add(geo);
            readGeos(item.optJSONArray("geos"), geo, out);
        }
    }

    /**
     * 本地是否已有地区信息
     */
    public static boolean checkGeo(Context context){
        return !getWholeGeoItems(context).isEmpty();
    }

    /**
     * 从本地取所有的省份信息
     *
     */
    public static List<Geo> getWholeGeoItems(Context context){
    	// Reads the geo table on each call, so every call returns new Geo objects. While the table
    	// is empty, the bundled geo.json asset, if any, is written into it first. Never null.
    	GeoDAO dao = new GeoDAO(context);
    	List<Geo> list = dao.findByParentId(null);
        if(list.isEmpty()){
            String jsonSting = FileUtil.getFromAssets("geo.json", context);
            if(jsonSting != null){
                try {
                    saveGeoItems(new JSONObject(jsonSting), context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list = dao.findByParentId(null);
            }
        }
        return list;
    }

    /**
     * The provinces whose state is the one given (1: the service is open there).
     */
    public static List<Geo> getProvinceGeo(Context context, int state){
        List<Geo> list = new ArrayList<>();
        for(Geo geo : getWholeGeoItems(context)){
            if(geo.getState() == state){
                list.add(geo);
            }
        }
        return list;
    }

    /**
     * 从本地取所有的区域信息
     *
     */
    public static List<Geo> getCityGeo(Context context){
        // Flattens the second level into one list and links each child to its parent. Never
        // returns null.
        List<Geo> out = new ArrayList<>();
        List<Geo> geoItems = getWholeGeoItems(context);
        if(geoItems != null){
            for(Geo geo:geoItems ){
            	Collection<Geo> geoList = geo.getGeoChilds();
                if(geoList != null){
                	for(Geo geo1:geoList){
                		geo1.setParent(geo);
                        out.add(geo1);
                	}
                }
            }
        }
        return out;
    }
    
    /**
     * 从本地取所有的开通服务区域城市信息
     *
     */
    public static List<Geo> getOpenServiceCityGeo(Context context){
    	List<Geo> list = new ArrayList<>();
    	List<Geo> geoList = GeoManager.getWholeGeoItems(context);
    	if(geoList != null){
    		for(Geo geo: geoList){
    			// A child is listed only when both it and its parent have state 1.
    			if(geo.getState() == 1){
    				Collection<Geo> geoItems = geo.getGeoChilds();
    				if(geoItems != null){
    					for(Geo geo1:geoItems){
    						if(geo1.getState()==1){
    							geo1.setParent(geo);
    							list.add(geo1);
    						}
    					}
    				}
    			}
    		}
    	}
  	return list;
    }

    public static List<Geo> getOpenServiceCity(Context context){
        return getOpenServiceCityGeo(context);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(geoPrefsName, Context.MODE_PRIVATE);
    }

    public static Geo findLocation(Context context,String locationName) {
        List<Geo> geos = getCityGeo(context);
        if (null == geos)
            return null ;
        // Matches a substring in either direction and returns the first hit in list order. A query
        // "East Lake Road" matches an entry "East Lake", and so does the reverse.
        for (Geo geo : geos) {
            if (geo.getName().contains(locationName) || locationName.contains(geo.getName())) {
                return geo;
            }
        }
        return null;
    }
    /**根据地址名找出一个地址列表里的城市对象**/
    public static Geo searchLocation(Context context,String locationName){
    	Geo geoItems = null;
    	List<Geo> geos = getCityGeo(context);
    	if(geos == null || geos.size()==0){
    		return null;
    	}
    	// A null name picks the first entry of the flattened list.
    	if(locationName==null){
    		return geos.get(0);
    	}
    	for(Geo geo:geos){
    		if(geo.getName().contains(locationName)||locationName.contains(geo.getName())){
    			return geo;
    		}
    	}
		return geoItems; 
    }
    /**根据地址名找出一个开通服务的地址列表里的城市对象**/
    public static Geo searchOpenServiceLocation(Context context,String locationName){
    	Geo geoItems = null;
    	List<Geo> geos = getOpenServiceCityGeo(context);
    	if(geos == null || geos.size()==0){
    		return null;
    	}
    	if(locationName==null){
    		return geos.get(0);
    	}
    	for(Geo geo:geos){
    		if(geo.getName().contains(locationName)||locationName.contains(geo.getName())){
    			return geo;
    		}
    	}
		return geoItems; 
    }
   /**根据某一城市列表搜索所属于的地址**/
    public static Geo searchLocationFromCityGeo(Geo cityGeo,String locationName){
    	if(cityGeo == null || cityGeo.getGeoChilds()==null){
    		return null;
    	}
    	for(Geo geo:cityGeo.getGeoChilds()){
    		// Needs an exact name match here, unlike the substring match in searchLocation.
    		if(geo.getName().equals(locationName)){
    			return geo;
    		}
    	}
		return null;
    }
    /**根据某一城市列表搜索所属于的开通服务地址**/
     public static Geo searchOpenSeviceLocationFromCityGeo(Geo cityGeo,String locationName){
     	if(cityGeo == null || cityGeo.getGeoChilds()==null){
     		return null;
     	}
     	for(Geo geo:cityGeo.getGeoChilds()){
     		if(geo.getState() == 1 && geo.getName().equals(locationName)){
     			return geo;
     		}
     	}
 		return null;
     }
    public static Geo getGeoById(Context context,int id){
        // Any province, city or district; null when the geo table has no such id.
        return new GeoDAO(context).findById(id);
    }

    /**
     * 当前定位（或选定）的城市，与 LocationManager 保存的相同
     */
    public static Geo getLocalLocationCity(Context context){
        return LocationManager.getInstance(context).getLocationCache();
    }

    /**
     * The names of the open service cities among cityIds, in the order given.
     */
    public static List<String> getAviableCities(Context context, List<String> cityIds){
        List<String> names = new ArrayList<>();
        if(cityIds == null){
            return names;
        }
        GeoDAO dao = new GeoDAO(context);
        for(String id : cityIds){
            try {
                Geo geo = dao.findById(Integer.parseInt(id));
                if(geo != null && geo.getState() == 1){
                    names.add(geo.getName());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return names;
    }

    /**
     * Whether something of serviceType can be had in the city: it must be one of cities (city
     * ids) when that list has entries, and for the on-site service (type 0) the city must also be
     * an open service city.
     */
    public static boolean isLocationCityAvailable(Context context, int cityId, int serviceType, List<String> cities){
        if(cities != null && !cities.isEmpty() && !cities.contains(String.valueOf(cityId))){
            return false;
        }
        if(serviceType == 0){
            Geo city = getGeoById(context, cityId);
            return city != null && city.getState() == 1;
        }
        return true;
    }
    public static void clearPerference(Context context){
    	getPrefs(context).edit().clear().commit();
    	File file=new File(getPerferencePath(context)); 
    	    if (file != null&&file.exists()){
    	       file.delete();
    	}
    }
    
    public static String getPerferencePath(Context context){
    	// Built from the package name so it points at the XML file behind getPrefs.
    	return "/data/data/"+context.getPackageName()+"/shared_prefs/"+geoPrefsName+".xml";
    }
}
