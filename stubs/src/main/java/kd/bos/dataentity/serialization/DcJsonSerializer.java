// Stand-in for the host platform: a DynamicObject to a map of its values (references become nested
// maps, entries lists of maps, multi-language texts their current value; null values are left out
// unless the binder asks for default values).
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;

public class DcJsonSerializer {

    private final DynamicObjectSerializationBinder binder;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    public Map<String, Object> serializeToMap(Object dataEntity, Object option) {
        return toMap((DynamicObject) dataEntity);
    }

    private Map<String, Object> toMap(DynamicObject obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> item : obj.getValues().entrySet()) {
            Object value = toValue(item.getValue());
            if (value != null || binder.isSerializeDefaultValue()) {
                map.put(item.getKey(), value);
            }
        }
        return map;
    }

    private Object toValue(Object value) {
        if (value instanceof DynamicObject) {
            return toMap((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                list.add(toMap(row));
            }
            return list;
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value;
    }
}
