/*
 * Turns JSON text into a single object, a list or a string-keyed map with Gson, creating a new
 * Gson instance on every call so the static helpers share no state. Only getJsonObject catches
 * parse errors; the other helpers let Gson's exceptions reach the caller.
 */
package com.talleza.aggregate.web.bridge.vo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonVoParser {
    public static <T> T getJsonObject(String json, Class<T> cls) {
        // Stays null when Gson throws, so malformed JSON yields null after the stack trace is
        // printed.
        T t = null;
        try {
            t = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> getArrayObject(String json){
        List<T> list = new ArrayList<>();
        // T is erased at run time, so Gson fills the list with its default types, such as maps for
        // objects and Double for numbers.
        Type type = new TypeToken<ArrayList<T>>(){}.getType();
        list = new Gson().fromJson(json,type);
        return list;
    }

    public static <T> ArrayList<T> getArrayList(String json,Class<T> cls) {
        ArrayList<T> arrayList = new ArrayList<>();
        // Elements are first read as generic JsonElement values and then converted one by one to
        // cls, which keeps the element class that getArrayObject loses.
        Type type = new TypeToken<ArrayList<JsonElement>>() {}.getType();
        ArrayList<JsonElement> jsonElements = new Gson().fromJson(json, type);
        // A null parse result is treated as an empty list, so the caller gets an empty list rather
        // than null.
        for (JsonElement jsonElement : jsonElements != null ? jsonElements : new ArrayList<JsonElement>()) {
            arrayList.add(new Gson().fromJson(jsonElement, cls));
        }
        return arrayList;
    }

    public static Map<String,String> getMapObject(String json){
        Map<String, String> mapObject = new HashMap<>();
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        mapObject = new Gson().fromJson(json, type);
        return mapObject;
    }

    public static HashMap<String,Object> getHashMapObject(String json){
        HashMap<String,Object> mapObject = new HashMap<>();
        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
        // Values get Gson's default types, so a JSON value of 5 comes back as the Double 5.0.
        mapObject = new Gson().fromJson(json, type);
        return mapObject;
    }
}
