package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.data.ShopCar;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ShopCarListTypeToken extends TypeToken<ArrayList<ShopCar>> {

}
