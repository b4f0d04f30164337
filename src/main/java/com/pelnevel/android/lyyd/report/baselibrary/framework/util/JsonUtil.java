/*
 * Shares one Gson for both directions. parseObject keeps key order through LinkedHashMap, but Gson
 * reads untyped numbers as Double, so {"n":1} gives n = 1.0, and nested objects come back as maps
 * too.
 */
package com.pelnevel.android.lyyd.report.baselibrary.framework.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses a JSON object; its keys keep their order.
     */
    public static Map<String, Object> parseObject(String json) {
        return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
    }
}
