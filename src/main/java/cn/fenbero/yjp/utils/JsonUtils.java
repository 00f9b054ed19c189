/*
 * Thin fastjson wrappers: one parses JSON text into a model class, the other serializes a Map to
 * JSON text.
 */
package cn.fenbero.yjp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

public class JsonUtils {

    // Models have private fields and getters only, so fields are filled directly. null on any error.
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls, Feature.SupportNonPublicField);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a raw Map, so keys and values of any type go to fastjson for serialization.
     */
    public static String mapToJson(Map map) {
        return JSON.toJSONString(map);
    }
}
