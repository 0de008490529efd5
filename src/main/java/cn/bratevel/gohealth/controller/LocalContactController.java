/*
 * Keeps a device-local list of contacts in the private preferences file CONTACT_INFO, stored as
 * one JSON string under KEY_DATA. saveContact loads the stored list, appends the contact unless an
 * equal one already exists, and writes the full list back. getLocalContactList parses the list
 * with Gson and ContactListTypeToken.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class LocalContactController {

	private String dataKey ="KEY_DATA";
	
	static final String PREFS_NAME = "CONTACT_INFO";

	private Context context;
	
	public LocalContactController(Context context){
		if(context !=null){
			this.context = context.getApplicationContext();
			if(this.context == null){
				this.context = context;
			}
			
		}
	}
	
	protected SharedPreferences getPreferences(){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public void saveContact(Contact contact){
		if(contact == null){
			return;
		}
		SharedPreferences preferences = getPreferences();
		ArrayList<Contact> dataBody = getLocalContactList();
		if(dataBody == null){
			dataBody = new ArrayList<Contact>();
		}
		
		boolean contactExist = false;
		// TextUtils.equals treats two null names or two null phones as equal, so contacts with
		// such fields also count as duplicates.
		for(Contact cont : dataBody){
			// A duplicate needs name, phone and gender all equal.
			if(TextUtils.equals(cont.getName(), contact.getName())
					&& TextUtils.equals(cont.getPhone(), contact.getPhone())
					&& cont.getGender() == contact.getGender()){
				contactExist = true;
			}
		}
		
		if(contactExist == false){
			dataBody.add(contact);
			SharedPreferences.Editor editor = preferences.edit();
			
			String jsonStr = FastJsonUtil.toJSONString(dataBody);
			editor.putString(dataKey, jsonStr);
			
			// commit writes synchronously. When the contact already exists, nothing is written at
			// all.
			editor.commit();			
		}
	}
	public ArrayList<Contact> getLocalContactList(){
		SharedPreferences preferences = getPreferences();
		String dataBody = preferences.getString(dataKey, "");
		if(TextUtils.isEmpty(dataBody)){
			// Null, not an empty list, means no contacts are stored.
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(dataBody, new ContactListTypeToken(this).getType());
	}
	
	/**
	 * Clears every key in CONTACT_INFO, not only the contact list.
	 */
	public void cleanOrderList(){
		SharedPreferences preferences = getPreferences();
		preferences.edit().clear().commit();
	}

}
