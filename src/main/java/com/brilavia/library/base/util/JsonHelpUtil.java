/*
 * Returns a GsonBuilder whose serializers write whole-valued Double, Integer and Long values as
 * integers, keep fractional doubles, and route String through StringConverter; callers create the
 * Gson themselves.
 */
package com.brilavia.library.base.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

/**
 * json转换类
 */
public class JsonHelpUtil {

    /**
     * 格式化Gson
     * 自定义解析处理类 解析Interger类型 和 double output 有小数时候保留 没小数的时候显示整数
     */
    public static GsonBuilder formatGson() {
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, typeOfSrc, context) -> {
            /*
              {"order_money": 27.9404, "use_score": 27.94}
             */
            if (src == null) {
                return new JsonPrimitive(0);
            } else if (src.doubleValue() == src.longValue()) {
                // A double equal to its long truncation is written as that long, so 27.0 becomes
                // 27 while 27.9404 keeps its fraction.
                return new JsonPrimitive(src.longValue());
            }
            return new JsonPrimitive(src);
        }).registerTypeAdapter(Integer.class, (JsonSerializer<Integer>) (src, typeOfSrc, context) -> {
            if (src == null) {
                return new JsonPrimitive(0);
            } else if (src.intValue() == src.longValue()) {
                // Widening to long keeps every int value, so each non-null Integer is written here
                // as a long.
                return new JsonPrimitive(src.longValue());
            }
            return new JsonPrimitive(src);
        }).registerTypeAdapter(Long.class, (JsonSerializer<Long>) (src, typeOfSrc, context) -> {
            if (src == null) {
                return new JsonPrimitive(0);
            }
            return new JsonPrimitive(src);
        }).registerTypeAdapter(String.class, new StringConverter());
        return gsonBuilder;
    }


}
