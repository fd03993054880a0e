package com.misaza.time.wallet.basiclib.http;

import com.google.gson.Gson;

/**
 * JSON text to objects and back. deserialize gives null for text it cannot read.
 */
public class JsonSerializer {
    private static final JsonSerializer instance = new JsonSerializer();
    private final Gson gson = new Gson();

    public static JsonSerializer getInstance() {
        return instance;
    }

    public String serialize(Object object) {
        return gson.toJson(object);
    }

    public <T> T deserialize(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
