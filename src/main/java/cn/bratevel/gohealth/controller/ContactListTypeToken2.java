package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.data.Contact;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the generic type so Gson restores each element as a Contact.
 */
class ContactListTypeToken2 extends TypeToken<ArrayList<Contact>> {

}
