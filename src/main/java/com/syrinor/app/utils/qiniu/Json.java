/*
 * Static helpers that turn objects to JSON text and back using Gson. The decode overloads return
 * either a typed object or a StringMap. A new Gson instance is built on every call, so nothing is
 * shared between calls.
 */
package com.syrinor.app.utils.qiniu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.utils.StringMap;

import java.lang.reflect.Type;
import java.util.Map;

public final class Json {
    private Json() {
    }

    public static String encode(StringMap obj) {
        // Default Gson drops entries whose value is null, so null map values are missing from this
        // output.
        return new Gson().toJson(obj.map());
    }

    public static String encode(Object obj) {
        // serializeNulls writes null fields as explicit null, unlike the StringMap overload above.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(obj);
    }

    public static <T> T decode(String s, Class<T> c) {
        Gson gson = new Gson();
        return gson.fromJson(s, c);
    }

    public static <T> T decode(JsonElement jsonElement, Class<T> c) {
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, c);
    }

    public static StringMap decode(String s) {
        // The anonymous TypeToken subclass keeps the generic Map type at runtime. Gson reads JSON
        // numbers into Object slots as Double, so 3 becomes 3.0.
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(s, type);
        return new StringMap(map);
    }
}
