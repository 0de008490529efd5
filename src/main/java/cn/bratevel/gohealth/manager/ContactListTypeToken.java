/*
 * Carries the full generic type ArrayList of Contact so Gson can restore stored contact lists.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.module.network.model.Contact;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ContactListTypeToken extends TypeToken<ArrayList<Contact>> {

}
