// Stand-in for the host platform: what the host would show (notifications, forms shown, control changes, values), recorded in order.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;

public final class HostLog {

    private static final List<String> LINES = new ArrayList<>();

    private HostLog() {
    }

    /** Records one thing the host shows: the form it happens on, what kind, and the detail. */
    public static synchronized void add(String formId, String kind, Object detail) {
        LINES.add((formId == null ? "" : "[" + formId + "] ") + kind + (detail == null ? "" : ": " + text(detail)));
    }

    /** Gives back the lines recorded since the last call and forgets them. */
    public static synchronized List<String> drain() {
        List<String> lines = new ArrayList<>(LINES);
        LINES.clear();
        return lines;
    }

    /** A value as one line of text; a data row shows as entity#id (number name). */
    public static String text(Object value) {
        return json(plain(value, false));
    }

    /** A value as JSON; a data row shows with all its values (referenced rows as entity#id). */
    public static String fullText(Object value) {
        return json(plain(value, true));
    }

    private static String json(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        try {
            return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect,
                    SerializerFeature.WriteDateUseDateFormat, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.IgnoreErrorGetter);
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }

    private static Object plain(Object value, boolean full) {
        if (value instanceof DynamicObject) {
            DynamicObject row = (DynamicObject) value;
            if (!full && row.getValues().get("fbasedataid") instanceof DynamicObject) {
                // a value of a multi-select base-data field: the row it refers to
                return plain(row.getValues().get("fbasedataid"), false);
            }
            if (!full) {
                String ref = row.getDataEntityType().getName() + "#" + row.getPkValue();
                Object number = row.getValues().get("number");
                Object name = row.getValues().get("name");
                return ref + (number == null ? "" : " " + number) + (name == null ? "" : " " + name);
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : row.getValues().entrySet()) {
                Object v = entry.getValue();
                values.put(entry.getKey(), v instanceof Collection ? plain(v, true) : plain(v, false));
            }
            return values;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(plain(item, full));
            }
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(plain(item, full));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue(), full));
            }
            return map;
        }
        if (value != null && value.getClass().getName().startsWith("kd.bos.metadata.")) {
            // metadata beans (styles, borders) show only the properties that are set
            return withoutNulls(JSON.toJSON(value));
        }
        return value;
    }

    private static Object withoutNulls(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object item = withoutNulls(entry.getValue());
                if (item != null && !(item instanceof Map && ((Map<?, ?>) item).isEmpty())) {
                    map.put(entry.getKey(), item);
                }
            }
            return map;
        }
        return value;
    }
}
