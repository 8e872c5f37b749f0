/*
 * Wraps one shared Gson instance for reading and writing JSON, which all callers may use at once
 * because Gson is thread-safe.
 */
package com.zennerio.yisou.bilibili.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson. Unparsable text throws JsonSyntaxException, which the callers catch.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * For generic targets such as a List of a given class, whose Type comes from a Gson TypeToken.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
