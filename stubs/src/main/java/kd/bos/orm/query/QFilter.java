// Stand-in for the host platform: a query condition "property op value", with further conditions
// joined by and/or (these change the filter itself and give it back, read left to right).
// It is evaluated in memory against a DynamicObject (test(row)): ops =, !=, <>, >, >=, <, <=, in,
// not in, like, is null, is not null; the property may be a dotted path (it walks references and
// entry collections: a condition on an entry holds if some entry row meets it).
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String AND = "AND";
    private static final String OR = "OR";

    private String property;
    private String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? null : cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    /** A condition joined to a filter by AND or OR. */
    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }

        public boolean isAnd() {
            return AND.equals(op);
        }
    }

    public String getProperty() {
        return property;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(AND, filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(OR, filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    /** The joined conditions; with recursive, also those joined to them. */
    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> result = new ArrayList<>();
        for (QFilterNest nest : nests) {
            result.add(nest);
            if (recursive) {
                result.addAll(nest.getFilter().getNests(true));
            }
        }
        return result;
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value);
        for (QFilterNest nest : nests) {
            copy.nests.add(new QFilterNest(nest.getOp(), nest.getFilter().copy()));
        }
        return copy;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * A filter from an expression such as "groupid = ?" or "a = ? and b in (?)": the ? take the
     * params in order; conditions are joined by and / or, read left to right.
     */
    public static QFilter of(String expression, Object... params) {
        String[] parts = expression.trim().split("(?i)\\s+(and|or)\\s+");
        Matcher joins = Pattern.compile("(?i)\\s+(and|or)\\s+").matcher(expression.trim());
        Pattern clause = Pattern.compile("(?i)^\\s*([\\w.]+)\\s*(is\\s+not\\s+null|is\\s+null|not\\s+in|in|like|!=|<>|>=|<=|=|>|<)\\s*(.*?)\\s*$");
        QFilter result = null;
        int paramIndex = 0;
        for (String part : parts) {
            Matcher m = clause.matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("cannot read filter: " + expression);
            }
            String op = m.group(2).replaceAll("\\s+", " ");
            String text = m.group(3);
            Object val = null;
            if (text.contains("?")) {
                val = params[paramIndex++];
            } else if (!text.isEmpty()) {
                val = text.startsWith("'") ? text.substring(1, text.length() - 1) : new BigDecimal(text);
            }
            QFilter filter = new QFilter(m.group(1), op, val);
            if (result == null) {
                result = filter;
            } else if (joins.find() && "or".equalsIgnoreCase(joins.group(1))) {
                result.or(filter);
            } else {
                result.and(filter);
            }
        }
        return result;
    }

    public String toSerializedString() {
        return toJson().toJSONString();
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject(true);
        json.put("property", property);
        json.put("cp", cp);
        json.put("value", value);
        JSONArray nestArray = new JSONArray();
        for (QFilterNest nest : nests) {
            JSONObject nestJson = new JSONObject(true);
            nestJson.put("op", nest.getOp());
            nestJson.put("filter", nest.getFilter().toJson());
            nestArray.add(nestJson);
        }
        json.put("nests", nestArray);
        return json;
    }

    public static QFilter fromSerializedString(String text) {
        return fromJson(JSON.parseObject(text));
    }

    private static QFilter fromJson(JSONObject json) {
        QFilter filter = new QFilter(json.getString("property"), json.getString("cp"), json.get("value"));
        JSONArray nestArray = json.getJSONArray("nests");
        if (nestArray != null) {
            for (int i = 0; i < nestArray.size(); i++) {
                JSONObject nestJson = nestArray.getJSONObject(i);
                filter.nests.add(new QFilterNest(nestJson.getString("op"), fromJson(nestJson.getJSONObject("filter"))));
            }
        }
        return filter;
    }

    // ---- in-memory evaluation ----

    /** True when the row meets this filter and its joined conditions, read left to right. */
    public boolean test(DynamicObject row) {
        // In this stub the row is checked in memory, and each joined condition is folded into the
        // running result in the order it was added, so a.or(b).and(c) reads as (a or b) and c; on
        // the platform, a QFilter is instead turned into a condition of a database query.
        boolean result = testSelf(row);
        for (QFilterNest nest : nests) {
            if (nest.isAnd()) {
                result = result && nest.getFilter().test(row);
            } else {
                result = result || nest.getFilter().test(row);
            }
        }
        return result;
    }

    /** True when the row meets every filter of the array (null entries are skipped). */
    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testSelf(DynamicObject row) {
        if (property == null || "1".equals(property.trim())) {
            // constant conditions such as "1 = 1"
            return value == null || compareValues("1", value) == 0;
        }
        List<Object> candidates = new ArrayList<>();
        resolve(row, property, candidates);
        if (candidates.isEmpty()) {
            candidates.add(null);
        }
        for (Object candidate : candidates) {
            if (matches(normalize(candidate))) {
                return true;
            }
        }
        return false;
    }

    /** The values a (dotted) path reaches in the row; entry collections give one value per row. */
    private static void resolve(Object current, String path, List<Object> out) {
        if (current instanceof Collection) {
            for (Object item : (Collection<?>) current) {
                resolve(item, path, out);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            if (current != null && "id".equals(path)) {
                out.add(current); // a reference holding only its id
            } else if (current != null) {
                out.add(null);
            }
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        if (obj.getValues().containsKey(path)) {
            Object value = obj.getValues().get(path);
            if (value instanceof Collection && !(value instanceof Map)) {
                out.addAll((Collection<?>) value);
            } else {
                out.add(value);
            }
            return;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            out.add(null);
            return;
        }
        resolve(obj.getValues().get(path.substring(0, dot)), path.substring(dot + 1), out);
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return actual == null ? value == null || isDefault(value) : compareValues(actual, value) == 0;
            case "!=":
            case "<>":
                return actual == null ? value != null && !isDefault(value) : compareValues(actual, value) != 0;
            case ">":
                return actual != null && value != null && compareValues(actual, value) > 0;
            case ">=":
                return actual != null && value != null && compareValues(actual, value) >= 0;
            case "<":
                return actual != null && value != null && compareValues(actual, value) < 0;
            case "<=":
                return actual != null && value != null && compareValues(actual, value) <= 0;
            case "in":
                return actual != null && inValues(actual);
            case "not in":
                return actual == null || !inValues(actual);
            case "like":
                return actual != null && value != null && likeMatches(actual.toString(), value.toString());
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            default:
                throw new IllegalArgumentException("unknown compare operator: " + cp);
        }
    }

    /** A missing value reads as its field's default, as a stored row would hold: "" or 0. */
    private static boolean isDefault(Object value) {
        Object v = normalize(value);
        return "".equals(v) || (v instanceof Number && toNumber(v).signum() == 0);
    }

    private boolean inValues(Object actual) {
        for (Object item : asList(value)) {
            if (item != null && compareValues(actual, item) == 0) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> asList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list = new ArrayList<>(Collections.singletonList(value));
        }
        return list;
    }

    private static boolean likeMatches(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    /** Compares a stored value with a filter value: numbers by value, dates by time, else as text. */
    public static int compareValues(Object actual, Object expected) {
        Object a = normalize(actual);
        Object b = normalize(expected);
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Date || b instanceof Date) {
            Date da = toDate(a);
            Date db = toDate(b);
            if (da != null && db != null) {
                return da.compareTo(db);
            }
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal na = toNumber(a);
            BigDecimal nb = toNumber(b);
            if (na != null && nb != null) {
                return na.compareTo(nb);
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal toNumber(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(value.toString().trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(property).append(' ').append(cp);
        if (value != null) {
            sb.append(' ').append(value instanceof String ? "'" + value + "'" : JSON.toJSONString(value));
        }
        for (QFilterNest nest : nests) {
            sb.append(' ').append(nest.getOp()).append(" (").append(nest.getFilter()).append(')');
        }
        return sb.toString();
    }
}
