// Stand-in for Gson's main object under its shrunk name: every call is handed on to the real
// com.google.gson.Gson, built with an adapter that reads any JSON value into the element type l.
package com.b.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class e {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(l.class, new JsonDeserializer<l>() {
                @Override
                public l deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    return new l(json);
                }
            })
            .create();

    /** toJson */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** fromJson; malformed text throws com.google.gson.JsonSyntaxException */
    public <T> T a(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** fromJson for a generic type, e.g. one read from a type token */
    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** fromJson from an already parsed element; a null element gives null */
    public <T> T a(l element, Class<T> cls) {
        JsonElement json = element == null ? null : element.element;
        return gson.fromJson(json, cls);
    }
}
