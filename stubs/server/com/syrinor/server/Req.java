// Stands in for the app's backend, which can't be had: one API request, its values merged from
// the query string, a form body (post) and a JSON object body (postJson).
package com.syrinor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    private final Map<String, String> values = new LinkedHashMap<>();
    private final JsonObject json;

    /** query: the raw query string or null; body: the request body; contentType may be null. */
    public Req(String query, String body, String contentType) {
        parseForm(query);
        JsonObject parsed = new JsonObject();
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = body == null ? "" : body.trim();
        if (type.contains("x-www-form-urlencoded")) {
            parseForm(text);
        } else if (text.startsWith("{")) {
            parsed = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : parsed.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) continue;
                values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        json = parsed;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The value sent under key (a JSON array or object as its JSON text), or null. */
    public String str(String key) {
        return values.get(key);
    }

    public String str(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    public int integer(String key, int def) {
        try {
            return (int) Double.parseDouble(values.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        try {
            return Double.parseDouble(values.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean has(String key) {
        return values.get(key) != null;
    }

    public Map<String, String> all() {
        return Collections.unmodifiableMap(values);
    }

    /** The JSON object body as sent (empty when the body was not JSON). */
    public JsonObject json() {
        return json;
    }

    /**
     * JSON to plain Java for storing: objects to LinkedHashMap, arrays to ArrayList, numbers,
     * booleans and strings to String (so 1 stays "1"), null to null.
     */
    public static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(plain(item));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            map.put(m.getKey(), plain(m.getValue()));
        }
        return map;
    }
}
