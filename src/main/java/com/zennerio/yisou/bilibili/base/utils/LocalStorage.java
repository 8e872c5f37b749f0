/*
 * Wraps SharedPreferences behind static methods. init stores a single instance holding a context.
 * Every put and get overload goes through preference(name), which opens each named preference file
 * once and caches it in a map. Overloads without a name use the file default_preference_name.
 * Writes use apply, so they return before the data reaches disk. init must run before any other
 * call, because every method dereferences instance.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class LocalStorage {

    /**
     * Created once by init; later init calls keep the first context.
     */
    private static LocalStorage instance;

    private Context context;

    /**
     * Maps preference file names to their SharedPreferences, filled lazily on first use of each
     * name.
     */
    private HashMap<String, SharedPreferences> dictionary;

    /**
     * A null name maps to default_preference_name, so passing null to a named overload shares the
     * same file as the no-name overloads.
     */
    private SharedPreferences preference(String name) {
        if(name == null) {
            name = "default_preference_name";
        }
        if(dictionary == null) {
            dictionary = new HashMap<>();
        }
        SharedPreferences sp = dictionary.get(name);
        if(sp == null) {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            dictionary.put(name, sp);
        }
        return sp;
    }

    /**
     * Only the first call has any effect; repeat calls with another context are ignored.
     */
    public static void init(Context context) {
        if(instance == null) {
            instance = new LocalStorage();
            instance.context = context;
        }
    }

    //保存int
    public static void putInt(String key, int value,  String name) {
        instance.preference(name).edit().putInt(key, value).apply();
    }
    public static void putInt(String key, int value) {
        instance.preference(null).edit().putInt(key, value).apply();
    }
    //读取int
    public static int getInt(String key, int defValue) {
        // Reading a key that was stored under another type makes SharedPreferences throw
        // ClassCastException.
        return instance.preference(null).getInt(key, defValue);
    }
    public static int getInt(String key, int defValue, String name) {
        return instance.preference(name).getInt(key, defValue);
    }

    //保存String
    public static void putString(String key, String value) {
        instance.preference(null).edit().putString(key, value).apply();
    }
    public static void putString(String key, String value, String name) {
        instance.preference(name).edit().putString(key, value).apply();
    }
    //读取String
    public static String getString(String key) {
        // The default here is the empty string, not null.
        return instance.preference(null).getString(key, "");
    }
    public static String getString(String key, String defaultValue) {
        return instance.preference(null).getString(key, defaultValue);
    }
    public static String getString(String key, String defaultValue, String name) {
        return instance.preference(name).getString(key, defaultValue);
    }

    //保存布尔值
    public static void putBoolean(String key, boolean value) {
        instance.preference(null).edit().putBoolean(key, value).apply();
    }
    public static void putBoolean(String key, boolean value, String name) {
        instance.preference(name).edit().putBoolean(key, value).apply();
    }
    //读取布尔值，默认false
    public static boolean getBoolean(String key) {
        return instance.preference(null).getBoolean(key, false);
    }
    public static boolean getBoolean(String key, boolean defaultValue) {
        return instance.preference(null).getBoolean(key, defaultValue);
    }
    public static boolean getBoolean(String key, boolean defaultValue, String name) {
        return instance.preference(name).getBoolean(key, defaultValue);
    }

    //保存Long
    public static void putLong(String key, long value) {
        instance.preference(null).edit().putLong(key, value).apply();
    }
    public static void putLong(String key, long value, String name) {
        instance.preference(name).edit().putLong(key, value).apply();
    }
    //读取long
    public static long getLong(String key) {
        // A missing key returns 1, not 0.
        return instance.preference(null).getLong(key, 1L);
    }
    public static long getLong(String key, long defValue) {
        return instance.preference(null).getLong(key, defValue);
    }
    public static long getLong(String key, long defValue, String name) {
        return instance.preference(name).getLong(key, defValue);
    }

    //保存Float
    public static void putFloat(String key, float value) {
        instance.preference(null).edit().putFloat(key, value).apply();
    }
    public static void putFloat(String key, float value, String name) {
        instance.preference(name).edit().putFloat(key, value).apply();
    }
    //读取Float，默认1f
    public static float getFloat(String key) {
        return instance.preference(null).getFloat(key, 1f);
    }
    public static float getFloat(String key, float defValue) {
        return instance.preference(null).getFloat(key, defValue);
    }
    public static float getFloat(String key, float defValue, String name) {
        return instance.preference(name).getFloat(key, defValue);
    }
}
