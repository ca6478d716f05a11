/*
 * Thin static delegates to the platform's SerializationUtils for the JSON text and Base64 forms of
 * objects, so a value written through one of these methods can be read back by its partner; the
 * class holds no state and cannot be instantiated.
 */
package kd.wtc.wtbs.common.util;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * 序列化工具：JSON 串与对象互转；可序列化对象与 Base64 串互转。
 * 与平台的 {@link SerializationUtils} 是同一格式，由它完成。
 */
public class WTCSerializationUtils {

    private WTCSerializationUtils() {
    }

    public static String toJsonString(Object obj) {
        return SerializationUtils.toJsonString(obj);
    }

    public static <T> T fromJsonString(String jsonStr, Class<T> clazz) {
        return SerializationUtils.fromJsonString(jsonStr, clazz);
    }

    public static <T> List<T> fromJsonStringToList(String jsonStr, Class<T> clazz) {
        return SerializationUtils.fromJsonStringToList(jsonStr, clazz);
    }

    /**
     * 对象须可序列化（含其中的元素）
     */
    public static String serializeToBase64(Object obj) {
        return SerializationUtils.serializeToBase64(obj);
    }

    /**
     * The result is untyped, so callers cast it to the type that was serialized.
     */
    public static Object deSerializeFromBase64(String base64Str) {
        return SerializationUtils.deSerializeFromBase64(base64Str);
    }
}
