package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.GohealthService;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.data.Geo;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.responese.GeoItemsData;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GeoInfoController {
    private static final String geoPrefsName = "geo_items";
    private static final String dataKey = "KEY_DATA";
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
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.GEO_ITEMS_URL,hashMap,new GeoResponseListener(context),new GeoErrorListener(context));
        request.setTag(tag);
        RequestManager.go(request);
    }

    static void scheduleRetry(Context context){
        RetryThread thread = new RetryThread(context);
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
     * The list is written only when it has entries, so an empty reply keeps the old list. The
     * version is written either way.
     */
    static void saveGeoItems(GeoItemsData geoItemsData,Context context){
        if(geoItemsData == null){
            return;
        }
        SharedPreferences prefs = getPrefs(context);

        if(geoItemsData.getGeos()!=null&&!geoItemsData.getGeos().isEmpty()){
            String jsonStr =FastJsonUtil.toJSONString(geoItemsData);
            prefs.edit().putString(dataKey, jsonStr).commit();
        }
        prefs.edit().putString(versionKey, geoItemsData.getVersion()).commit();
    }

    /**
     * 从本地取所有的城市信息
     *
     */
    public static ArrayList<Geo> getWholeGeoItems(Context context){
    	// Parses the stored JSON on each call, so every call returns new Geo objects. Returns null
    	// when neither the preferences nor the geo.json asset give data.
    	ArrayList<Geo> list = null;
    	SharedPreferences prefs = getPrefs(context);
        String jsonSting = prefs.getString(dataKey, null);
        if(jsonSting==null ||jsonSting.equals("")){
            jsonSting = FileUtil.getFromAssets("geo.json", context);
        }
        if(jsonSting != null){
            GeoItemsData geoItemsData = FastJsonUtil.fromJson(jsonSting, GeoItemsData.class);
            list = geoItemsData.getGeos();
        }
        return list;
    }

    /**
     * 从本地取所有的区域信息
     *
     */
    public static ArrayList<Geo> getGeoInfoItems(Context context){
        // Flattens the second level into one list and links each child to its parent. Never
        // returns null.
        ArrayList<Geo> out = new ArrayList<>();
        ArrayList<Geo> geoItems = getWholeGeoItems(context);
        if(geoItems != null){
            for(Geo geo:geoItems ){
            	ArrayList<Geo> geoList = geo.getGeos();
                if(geoList != null){
                	for(Geo geo1:geoList){
                		geo1.setFather(geo);
                	}
                    out.addAll(geoList);
                }
            }
        }
        return out;
    }
    
    /**
     * 从本地取所有的开通服务区域城市信息
     *
     */
    public static ArrayList<Geo> getOpenServiceGeoInfo(Context context){
    	ArrayList<Geo> list = new ArrayList<>();
    	ArrayList<Geo> geoList = GeoInfoController.getWholeGeoItems(context);
    	if(geoList != null){
    		for(Geo geo: geoList){
    			// A child is listed only when both it and its parent have state 1.
    			if(geo.getState() == 1){
    				ArrayList<Geo> geoItems = geo.getGeos();
    				if(geoItems != null){
    					for(Geo geo1:geoItems){
    						if(geo1.getState()==1){
    							geo1.setFather(geo);
    							list.add(geo1);
    						}
    					}
    				}
    			}
    		}
    	}
  	return list;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(geoPrefsName, Context.MODE_PRIVATE);
    }

    public static Geo findLocation(Context context,String locationName) {
        ArrayList<Geo> geos = getGeoInfoItems(context);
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
    	ArrayList<Geo> geos = getGeoInfoItems(context);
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
    	ArrayList<Geo> geos = getOpenServiceGeoInfo(context);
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
    	if(cityGeo == null || cityGeo.getGeos()==null){
    		return null;
    	}
    	for(Geo geo:cityGeo.getGeos()){
    		// Needs an exact name match here, unlike the substring match in searchLocation.
    		if(geo.getName().equals(locationName)){
    			return geo;
    		}
    	}
		return null;
    }
    /**根据某一城市列表搜索所属于的开通服务地址**/
     public static Geo searchOpenSeviceLocationFromCityGeo(Geo cityGeo,String locationName){
     	if(cityGeo == null || cityGeo.getGeos()==null){
     		return null;
     	}
     	for(Geo geo:cityGeo.getGeos()){
     		if(geo.getState() == 1 && geo.getName().equals(locationName)){
     			return geo;
     		}
     	}
 		return null;
     }
    public static Geo getGeoById(Context context,String id){
    	if(id != null){
            ArrayList<Geo> geos = getGeoInfoItems(context);
    	if(geos == null){
    		return null;
    	}
    	for(Geo geo:geos){
    		// The id is compared in its String.valueOf form, so for an id of 12 only "12" matches,
    		// not " 12".
    		if(id.equals(String.valueOf(geo.getId()))){
    			return geo;
    		}
    	}
    	}
		return null;
    }
    public static void clearPerference(Context context){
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
