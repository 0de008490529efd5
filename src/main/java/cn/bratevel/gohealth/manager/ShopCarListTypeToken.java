/*
 * Supplies Gson with the full ArrayList<ShopCar> type, which generic erasure would otherwise lose.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.module.network.model.ShopCar;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ShopCarListTypeToken extends TypeToken<ArrayList<ShopCar>> {

}
