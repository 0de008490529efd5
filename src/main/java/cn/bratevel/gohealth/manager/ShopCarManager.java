/*
 * Stores the shopping cart as a JSON list of ShopCar entries in the SHOP_CAR preferences under
 * KEY_DATA. Each add or delete reads the whole list through getList, changes it and writes it back
 * through save, with the product id as the identity of an entry. getList and delete use the
 * application instance as context, whatever context the other methods receive.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopCarManager {
	protected static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	private static final String PREF_NAME = "SHOP_CAR";
	private static String dataKey = "KEY_DATA";

	/**
	 * 保存购物车数据
	 * 
	 * @param context
	 * @param shopCars
	 */
	public static void save(Context context, ArrayList<ShopCar> shopCars) {
		if (shopCars != null) {
			String listStr = FastJsonUtil.toJSONString(shopCars);
			SharedPreferences preferences = getPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(dataKey, listStr);
			editor.commit();
		}
	}

	/**
	 * 添加进购物车
	 * 
	 * @param context
	 * @param shopCars
	 * @return 是否添加成功
	 */
	public static boolean add(Context context, ShopCar shopCars) {
		if (shopCars != null) {
			ArrayList<ShopCar> shopList = getList();
			// canAdd becomes true when a product with the same id is already in the cart, and in
			// that case nothing is written.
			boolean canAdd = false;//是否已经存在
			if (shopList != null) {
				for (ShopCar shop : shopList) {
					if (shop.getProductionId().equals(shopCars.getProductionId())) {
						canAdd = true;
						break;
					}
				}
				if(!canAdd){
					shopList.add(shopCars);
					save(context, shopList);
				}
			} else {
				shopList = new ArrayList<ShopCar>();
				shopList.add(shopCars);
				save(context, shopList);
			}
			// Returns true for any non-null entry, whether it was appended or already present, so
			// the result does not tell a new item from a duplicate.
			return true;
		}
		return false;
	}

	/**
	 * Adds one of this product unless the cart already holds it.
	 */
	public static boolean addToShopCar(Context context, String productionId) {
		ShopCar shopCar = new ShopCar();
		shopCar.setProductionId(productionId);
		// The new entry starts with a count of 1; if the product is already in the cart, its
		// stored count is left unchanged.
		shopCar.setCount(1);
		return add(context, shopCar);
	}

	public static void add(Context context, ArrayList<ShopCar> shopCars) {
		if (shopCars == null || shopCars == null) {
			return;
		}
		ArrayList<ShopCar> shopList = getList();
		// The size before merging is compared with the size after, and entries whose id is already
		// present are skipped, so a save happens only when a new product was appended. E.g. 3
		// stored and 2 incoming with one new gives 3 then 4, so it saves; if both exist, 3 stays
		// 3.
		int remoteSize = shopList == null ? 0 : shopList.size();
		if (shopList != null) {
			for(ShopCar shop : shopCars){
				boolean canAdd = false;
				for (ShopCar existShop : shopList) {
					if (existShop.getProductionId().equals(shop.getProductionId())) {
						canAdd = true;
						break;
					}
				}
				if(!canAdd){
					shopList.add(shop);
				}
			}
		}else{
			shopList = new ArrayList<ShopCar>();
			shopList.addAll(shopCars);
		}
		int localSize = shopList.size();
		if(remoteSize != localSize){
			save(context, shopList);
		}
	}
	
	
	
	
	
	/**
	 * 获取保存的购物车数据
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<ShopCar> getList() {
		SharedPreferences preferences = getPreferences(GoHealthApplication.getInstance());
		String jsonStr = preferences.getString(dataKey, "");
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			Type type = new ShopCarListTypeToken().getType();
			return (ArrayList<ShopCar>) gson.fromJson(jsonStr, type);
		}
		// Null, not an empty list, when the cart was never saved or has been cleared.
		return null;
	}
	
	/**
	 * 删除数据库中对应商品便签
	 * @param context
	 * @param ProductionId
	 */
	public static void delete(String ProductionId){
		Context context = GoHealthApplication.getInstance();
		ArrayList<ShopCar> shopList = getList();
		if (shopList != null) {
			ShopCar deleteCar=null;
			for(ShopCar car : shopList){
				if(car.getProductionId().equals(ProductionId)){
					deleteCar = car;
					break;
				}
			}
			if(deleteCar != null){
				shopList.remove(deleteCar);
			}
			// Only the first entry with the matching id is removed, and the list is written back
			// even when nothing matched.
			save(context, shopList);
		}
	}

	public static void clearPerference(Context context) {
		getPreferences(context).edit().clear().commit();
		File perfer = new File(getPerferencePath(context));
		if (perfer != null && perfer.exists()) {
			perfer.delete();
		}
	}

	public static String getPerferencePath(Context context) {
		return "/data/data/" + context.getPackageName()
				+ "/shared_prefs/SHOP_CAR.xml";
	}
}
