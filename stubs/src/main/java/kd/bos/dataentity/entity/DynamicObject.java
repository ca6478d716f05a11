// Stand-in for the host platform: a data row whose values are kept in a map by property name.
// The rows of every entity live in the in-memory store kd.bos.orm.Store (see its top comment).
// - get/set take a property name or a dotted path ("person.number") that walks referenced objects;
//   get finds a name whatever its case, as the host does ("jobLength" reads joblength);
//   a value stored under the dotted name itself (as query results do) is found first.
// - a reference field holds the referenced DynamicObject; if it holds a bare id, "x.id" gives that id;
//   "x_id" gives the id of reference x.
// - entries are DynamicObjectCollections; getPkValue() is the "id" value.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject extends DataEntityBase {

    private static final long serialVersionUID = 1L;

    private final DynamicObjectType dynamicObjectType;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
        this(new DynamicObjectType());
    }

    public DynamicObject(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType == null ? new DynamicObjectType() : dynamicObjectType;
    }

    public DynamicObject(DynamicObjectType dynamicObjectType, Object pk) {
        this(dynamicObjectType);
        set("id", pk);
    }

    @Override
    @JSONField(serialize = false)
    public DynamicObjectType getDataEntityType() {
        return dynamicObjectType;
    }

    @JSONField(serialize = false)
    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    /** The values of this row by property name (the stand-in's own storage). */
    @JSONField(unwrapped = true)
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    @JSONField(serialize = false)
    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || dynamicObjectType.getProperties().containsKey(name);
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        String key = keyIgnoringCase(name);
        if (key != null) {
            return values.get(key);
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            if (name.endsWith("_id") && values.containsKey(name.substring(0, name.length() - 3))) {
                // "x_id" is the id held by the reference field x
                Object ref = values.get(name.substring(0, name.length() - 3));
                return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
            }
            return null;
        }
        String headKey = keyIgnoringCase(name.substring(0, dot));
        Object head = values.get(headKey == null ? name.substring(0, dot) : headKey);
        String rest = name.substring(dot + 1);
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        if (head != null && !(head instanceof Collection) && "id".equals(rest)) {
            return head;
        }
        return null;
    }

    /** The host finds a property whatever the case of its name ("jobLength" reads joblength): the stored key. */
    private String keyIgnoringCase(String name) {
        for (String key : values.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    public void set(String name, Object value) {
        int dot = name.indexOf('.');
        if (dot > 0 && !values.containsKey(name)) {
            Object head = values.get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(name.substring(dot + 1), value);
                return;
            }
        }
        dynamicObjectType.registerProperty(name);
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof DynamicObject) {
            Object pk = ((DynamicObject) value).getPkValue();
            return pk == null ? null : pk.toString();
        }
        return value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        String text = value.toString().trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    public Date getDate(String name) {
        Object value = get(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + text);
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        // a reference that holds only the id
        String prop = name.substring(name.lastIndexOf('.') + 1);
        return new DynamicObject(new DynamicObjectType(prop), value);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection coll = new DynamicObjectCollection(new DynamicObjectType(name), this);
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                if (item instanceof DynamicObject) {
                    coll.add((DynamicObject) item);
                }
            }
        }
        if (name.indexOf('.') < 0 || values.containsKey(name)) {
            set(name, coll);
        }
        return coll;
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        return value == null ? new LocaleString() : new LocaleString(value.toString());
    }

    @Override
    public String toString() {
        return dynamicObjectType.getName() + values;
    }
}
