package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.data.Tester;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A concrete subclass fixes ArrayList<Tester> so Gson can read the generic type at runtime.
 */
class TesterListTypeToken extends TypeToken<ArrayList<Tester>> {}
