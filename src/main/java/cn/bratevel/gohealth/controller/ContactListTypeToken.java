/*
 * Subclasses Gson's TypeToken so the generic type ArrayList<Contact> survives erasure when
 * deserializing a JSON array.
 */
package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.module.network.model.Contact;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ContactListTypeToken extends TypeToken<ArrayList<Contact>>{
	final LocalContactController controller;

	ContactListTypeToken(LocalContactController controller) {
		super();
		this.controller = controller;
	}

}
