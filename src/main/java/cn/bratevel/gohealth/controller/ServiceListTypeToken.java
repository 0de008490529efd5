/*
 * Gives Gson the full ArrayList<Service> type for deserializing saved orders.
 */
package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.data.Service;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ServiceListTypeToken extends TypeToken<ArrayList<Service>> {

}
