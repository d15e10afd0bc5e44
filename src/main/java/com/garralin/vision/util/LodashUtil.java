/*
 * Two helpers over fastjson objects: keyBy indexes a list by the string form of one field, and
 * mapValues projects each indexed object to one field. Together, mapValues(keyBy(list, "id"),
 * "name") gives an id-to-name map.
 */
package com.garralin.vision.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LodashUtil {

    public static Map<String, JSONObject> keyBy(List<JSONObject> array, String key) {
        Map<String, JSONObject> result = new HashMap<>();
        for(JSONObject arr:array) {
            // A later object with the same key string replaces an earlier one. An object lacking
            // the field throws NullPointerException on toString().
            result.put(arr.get(key).toString(), arr);
        }
        return result;
    }

    public static Map<String, Object> mapValues(Map<String, JSONObject> map, String key) {
        Map<String, Object> result = new HashMap<>();
        for(Map.Entry<String, JSONObject> entry:map.entrySet()) {
            // Objects lacking the field map to null.
            result.put(entry.getKey(), entry.getValue().get(key));
        }
        return result;
    }
}
