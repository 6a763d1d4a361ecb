package com.synerel.vosapp.supplychain.http;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// Class VolleyErrorHelper.1 extends TypeToken
class VolleyErrorHelper$1 extends TypeToken<Map<String, String>> {


}
