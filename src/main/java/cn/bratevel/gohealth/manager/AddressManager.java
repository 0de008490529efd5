/*
 * Keeps the testers chosen for an order and the selected address as FastJson text in the
 * "MY_ADD_TESTER" preference file, and filters goods, addresses and geos against them. Testers are
 * stored together as one TesterArray under KEY_TESTERS. Every change reads the whole list with
 * GetAll, edits it, and writes it all back with saveAll. The city restriction comes from the saved
 * testers' goods and drives both list filters. The overloads without a context use the application
 * instance.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Address;
import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.module.network.model.TesterArray;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {

	private static final String PREFS_NAME = "MY_ADD_TESTER";
	private static final String TESTERS_KEY = "KEY_TESTERS";
	private static final String ADDRESS_KEY = "KEY_ADDRESS";
	/**
	 * Set by the first method that needs it, from that caller's application context, then reused
	 * by all later calls.
	 */
	static SharedPreferences preferences;
	private static SharedPreferences getPreferences(Context c) {
		return c.getApplicationContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);

	}

	/**
	 * Replaces the whole stored list, and commit writes it before returning. A null list leaves
	 * the stored list as it was.
	 */
	public static void saveAll(Context c, ArrayList<Tester> addList) {
		if (addList == null) {
			return;
		}
		if (preferences == null)
			preferences = getPreferences(c);

		if (addList == null) {
			return;
		}
		TesterArray testerArray = new TesterArray();
		testerArray.setData(addList);

		String value = FastJsonUtil.toJSONString(testerArray);
		preferences.edit().putString(TESTERS_KEY, value).commit();

	}
	
	/**
	 * Clears by storing an empty list, so the key remains.
	 */
	public static void clearSelectedTester(Context c)
	{
		saveAll(c, new ArrayList<Tester>());		
	}

	/**
	 * Never returns null. The result is empty for a null context, when nothing is stored, or when
	 * the text parses to no data. The result is a new list, so callers may change it before
	 * saving.
	 */
	public static ArrayList<Tester> GetAll(Context c) {
		ArrayList<Tester> remAddList = new ArrayList<Tester>();

		if (c == null)
			return remAddList;
		if (preferences == null)
			preferences = getPreferences(c);
		String value = preferences.getString(TESTERS_KEY, null);
		if (value != null) {
			TesterArray testerArray = FastJsonUtil.fromJson(value,
					TesterArray.class);
			if (testerArray != null) {

				if (testerArray.getData() != null) {
					remAddList = new ArrayList<Tester>(testerArray.getData());
				}
			}
		}
		return remAddList;
	}

	/**
	 * Each goods restarts at its testee count, and every saved tester holding a goods with the
	 * same id lowers that count by one. Goods that some tester holds are dropped once the count
	 * reaches zero or less; goods that no tester holds stay in. For example, a count of 2 held by
	 * two testers goes 2, 1, 0 and is dropped. The list's own items are changed, and gList itself
	 * is returned when it is empty or no testers are saved.
	 */
	public static ArrayList<Goods> FilterList(Context c, ArrayList<Goods> gList) {

		if ((gList == null) || (gList.size() == 0)) {
			return gList;
		}
		ArrayList<Tester> gTester = GetAll(c);
		if ((gTester == null) || (gTester.size() == 0)) {
			return gList;
		}
		ArrayList<Goods> allgiveGoods = new ArrayList<Goods>();
		for (Tester test : gTester) {
			// Keeps duplicates, so one goods held by several testers counts once for each of them.
			allgiveGoods.addAll(test.getGoodes());
		}
		for (int i = 0; i < gList.size(); i++) {
			gList.get(i).testeeSubNum = gList.get(i).getTesteeNum();
			gList.get(i).IsShow=true;
		}

		for (Goods goods : gList) {
			for (Goods goods1 : allgiveGoods) {
				if (goods1.getId().equals(goods.getId()))

				{
					goods.testeeSubNum--;
					if(goods.testeeSubNum<=0) goods.IsShow=false;
					else
						goods.IsShow=true;
				}
			}
		}
		ArrayList<Goods> listRes = new ArrayList<Goods>();
		for (int i = 0; i < gList.size(); i++) {
			if (gList.get(i).IsShow) {
				listRes.add(gList.get(i));
			}
		}
		return listRes;

	}
	
    /**
     * Only the first tester that matches on name, phone, gender and goods is removed. The return
     * right after the removal ends the for-each loop before it steps over the changed list.
     */
    public static void removeTester(Context c,Tester rTester){
    	ArrayList<Tester> testerList = GetAll(c);    	
    	if(testerList == null || testerList.size() == 0){    		
        	return;
        }    	
    	for (Tester tester : testerList) {
			if(tester.getName().equals(rTester.getName())
					&&tester.getPhone().equals(rTester.getPhone())
					&&tester.getGender()== rTester.getGender()
					&&hasSameGoods(tester, rTester))
			{
				testerList.remove(tester);
				saveAll(c,testerList);
				return;
			}
		}
    	
    }

	/**
	 * True when both testers have the same number of goods and each goods id of r1 is found among
	 * r2's goods.
	 */
	private static boolean hasSameGoods(Tester r1, Tester r2) {
		GoLog.logError("CheckGoodidIsEqual");
		if(r1.getGoodes().size()!=r2.getGoodes().size())
			{
			GoLog.logError("1");
			return false;
			}
		else
		{
			for(int i=0;i<r1.getGoodes().size();i++)
			{
				Goods g1=r1.getGoodes().get(i);
				boolean isEqual=false;
				for(int j=0;j<r2.getGoodes().size();j++)
				{
					Goods g2=r2.getGoodes().get(j);
					if(g1.getId().equals(g2.getId()))	{isEqual=true;break;}
				}
				if(isEqual==false){
					
					GoLog.logError("2");
					return false;}
			}
			GoLog.logError("3");
			return true;
		}
		
	}
	
	/**
	 * Null when the context is null or no address is stored.
	 */
	public static Address getSelectGeo(Context c) {

		Address address = null;
		if(c == null){
			return address;
		}
		if (preferences == null)
			preferences = getPreferences(c);
		String value = preferences.getString(ADDRESS_KEY,null);
		
		if(value != null){
			address = FastJsonUtil.fromJson(value, Address.class);
		}
		return address;
	}	
	public static void setSelectGeo(Context c,Address address) {

		if (preferences == null)
			preferences = getPreferences(c);
		String value = null;
		// A null address is written as the JSON text of null, and the key is kept.
		if(address == null){
			value = FastJsonUtil.toJSONString(null);
		}else{
			value = FastJsonUtil.toJSONString(address);
		}
		preferences.edit().putString(ADDRESS_KEY, value).commit();
		
		
	}
	
	// Intersection of the available cities of all selected goods; null when none restrict it
	public static ArrayList<String> getAvailableCities(Context c)
	{
		 
		// The first goods with a city list seeds the result, and later ones narrow it with
		// retainAll. For example, {1,2} and then {2,3} give {2}. An empty result means the
		// restricting goods share no city.
		ArrayList<String> cites=null;
		
		ArrayList<Tester> rTester =GetAll(c);
			if(rTester.size()>0)
			{
		    for (Tester tester : rTester) {
			for(int i=0;i<tester.getGoodes().size();i++){
			Goods goods=tester.getGoodes().get(i);
			if(goods.getAvailableCities()==null){
				continue;
			}else if(cites==null){
				cites=new ArrayList<String>();
				for(int j=0;j<goods.getAvailableCities().size();j++){
					cites.add(goods.getAvailableCities().get(j));
				}
				continue;
			}else{
				cites.retainAll(goods.getAvailableCities());
			}
			}
		    }
			}
			return cites;
     }
	
	/**
	 * Without a restriction, which includes an empty list, an address is kept when its city's geo
	 * has state 1. With a restriction, its city id must also be in the list. For example, with the
	 * list {"2"}, an address in open city 2 is kept and one in city 3 is dropped.
	 */
	public static List<Address> filterCityList(Context c,  List<Address> gList){    	
		
		ArrayList<String> cites=getAvailableCities(c);
		ArrayList<Address> tempLList = new ArrayList<Address>();       
        for (Address address : gList) {
        	if(cites == null || cites.size() == 0){	        		
        		Geo geo = GeoManager.getGeoById(c, address.getCityId());	        		
	        	if(geo != null && geo.getState() == 1){
	        		tempLList.add(address);
	        	}
        	}else{
        		for (String city : cites) {                    		
            		if(city.equals(String.valueOf(address.getCityId()))){               		
                		Geo geo = GeoManager.getGeoById(c, address.getCityId());
                		if(geo != null && geo.getState() == 1){
                			tempLList.add(address);
                		}
                		break;
                	}    	
    			}        		
        	}			
		}
                
        return  tempLList;    	   		   	
    }
	
	/**
	 * Without a restriction, the same list comes back. Otherwise the geos whose ids are in the
	 * list are kept, without a state check.
	 */
	public static List<Geo> filterGeoList(Context c,  List<Geo> gList){    	
		
		ArrayList<String> cites=getAvailableCities(c);
		
		if(cites == null || cites.size() == 0){    		
        	return gList;
        }
		
		List<Geo> tempLList = new ArrayList<Geo>();    
        for (Geo gruopGoods : gList) {
        	for (String city : cites) {        	
        		if(city.equals(String.valueOf(gruopGoods.getId()))){
        			tempLList.add(gruopGoods);
        			break;
        		} 
			}			
		}
                
        return  tempLList;    	   		   	
    }
    
    /**
     * Appends with no check for an equal tester already saved.
     */
    public static void addTester(Context c,Tester rTester){
    	ArrayList<Tester> testerList = GetAll(c);
    	
    	if(testerList==null){
        	testerList = new ArrayList<Tester>();
        }
    	testerList.add(rTester);
    	saveAll(c,testerList);
    }

	/**
	 * The same calls on the application context.
	 */
	public static ArrayList<Tester> getAll() {
		return GetAll(GoHealthApplication.getInstance());
	}

	public static void clearSelectedTester() {
		clearSelectedTester(GoHealthApplication.getInstance());
	}

	public static void addTester(Tester rTester) {
		addTester(GoHealthApplication.getInstance(), rTester);
	}

	public static void removeTester(Tester rTester) {
		removeTester(GoHealthApplication.getInstance(), rTester);
	}

	public static Address getSelectGeo() {
		return getSelectGeo(GoHealthApplication.getInstance());
	}

	public static void setSelectGeo(Address address) {
		setSelectGeo(GoHealthApplication.getInstance(), address);
	}
}
