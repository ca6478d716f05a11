// Stand-in for the host platform: THE IN-MEMORY STORE of the run (the host's database).
// One store per run: entity name -> rows (DynamicObjects typed by EntityMetadataCache's type of that
// entity). Every id comes from one counter (nextId; ID, IDService, DB and ORM use it).
//
// Public API:
//   Store.get()                                  the store of this run
//   Store.nextId()                               a new id
//   clear()                                      drop every row
//   rows(entity)                                 the stored rows of an entity (live list, may be empty)
//   save(entity, row)                            insert or replace by id (a copy is stored); a row or
//                                                entry row without id gets a new one (set on the given
//                                                row too); gives back the given row
//   find(entity, id)                             a copy of the stored row with that id, or null
//   load(entity, filters, orderBy)               copies of the rows meeting all filters, in order
//   select(entity, fields, filters, orderBy)     query rows with only the selected fields, e.g.
//                                                "id,name,person.number": dotted fields are kept under
//                                                the dotted name, references give their id, texts their
//                                                value; a field "entry.x" gives one row per entry row
//   count(entity, filters)                       number of rows meeting the filters
//   delete(entity, filters) / deleteById(entity, id)   remove rows, give back how many
//   addListener(listener)                        told of every saved ("save") or deleted ("delete") row
//   Store.fromMap(entity, map)                   a DynamicObject from JSON-like data: nested maps become
//                                                DynamicObjects (a "_entity" key names a referenced
//                                                entity), lists of maps become DynamicObjectCollections
//                                                ("multilanguagetext": LocaleDynamicObjectCollection),
//                                                whole numbers Long, "yyyy-MM-dd[ HH:mm[:ss]]" texts Dates
//                                                (an IntegerProp field of the entity's type: Integer)
//   Store.copy(row)                              a deep copy
//   snapshot() / restore(snapshot)               a deep copy of every table / put it back (TX rollback)
// On load, find and select, a reference whose DynamicObject is typed by a stored entity and has an
// id is replaced by (a copy of) the current stored row, so "person.number" reads the person's number.
// The same is done for a field the entity's type declares as a BasedataProp (its base entity), even
// when it holds only the id:
//   EntityMetadataCache.getDataEntityType("wtp_roster").registerProperty(new BasedataProp("shift", "wtbd_shift"))
// filters are QFilters evaluated in memory (QFilter.test); orderBy is like "bsed asc, id desc".
package kd.bos.orm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.orm.query.QFilter;

public final class Store {

    /** Told of every saved or deleted row. */
    public interface Listener {
        void changed(String action, String entity, DynamicObject row);
    }

    private static final Store INSTANCE = new Store();
    private static final AtomicLong COUNTER = new AtomicLong(1_000_000L);
    private static final int REF_DEPTH = 3;
    private static final Pattern DATE_TEXT = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");

    private final Map<String, List<DynamicObject>> tables = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private Store() {
    }

    public static Store get() {
        return INSTANCE;
    }

    public static long nextId() {
        return COUNTER.incrementAndGet();
    }

    public synchronized void clear() {
        tables.clear();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized List<DynamicObject> rows(String entity) {
        return tables.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    public DynamicObject save(String entity, DynamicObject row) {
        DynamicObject stored;
        synchronized (this) {
            assignIds(row);
            stored = copy(row, EntityMetadataCache.getDataEntityType(entity));
            List<DynamicObject> rows = rows(entity);
            int at = indexOf(rows, row.getPkValue());
            if (at >= 0) {
                rows.set(at, stored);
            } else {
                rows.add(stored);
            }
        }
        for (Listener listener : listeners) {
            listener.changed("save", entity, stored);
        }
        return row;
    }

    public synchronized DynamicObject find(String entity, Object id) {
        List<DynamicObject> rows = rows(entity);
        int at = indexOf(rows, id);
        return at < 0 ? null : resolved(rows.get(at), REF_DEPTH);
    }

    public synchronized List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : rows(entity)) {
            DynamicObject copy = resolved(row, REF_DEPTH);
            if (QFilter.testAll(filters, copy)) {
                result.add(copy);
            }
        }
        sort(result, orderBy);
        return result;
    }

    public synchronized int count(String entity, QFilter[] filters) {
        return load(entity, filters, null).size();
    }

    public synchronized DynamicObjectCollection select(String entity, String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> source = load(entity, filters, orderBy);
        List<String[]> selected = new ArrayList<>();
        for (String field : fields == null ? new String[0] : fields.split(",")) {
            String[] parts = field.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            String alias = parts[parts.length - 1];
            selected.add(new String[]{parts[0], alias});
        }
        DynamicObjectType type = new DynamicObjectType(entity);
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        for (DynamicObject row : source) {
            String entry = entryOf(row, selected);
            List<DynamicObject> entryRows = new ArrayList<>();
            if (entry != null) {
                entryRows.addAll(row.getDynamicObjectCollection(entry));
            }
            if (entryRows.isEmpty()) {
                entryRows.add(null);
            }
            for (DynamicObject entryRow : entryRows) {
                DynamicObject out = new DynamicObject(type);
                for (String[] field : selected) {
                    Object value;
                    if (entry != null && field[0].startsWith(entry + ".")) {
                        value = entryRow == null ? null : entryRow.get(field[0].substring(entry.length() + 1));
                    } else {
                        value = row.get(field[0]);
                    }
                    out.getValues().put(field[1], flat(value));
                    type.registerProperty(field[1]);
                }
                result.add(out);
            }
        }
        return result;
    }

    public int delete(String entity, QFilter[] filters) {
        List<DynamicObject> removed = new ArrayList<>();
        synchronized (this) {
            List<DynamicObject> rows = rows(entity);
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (QFilter.testAll(filters, resolved(rows.get(i), REF_DEPTH))) {
                    removed.add(0, rows.remove(i));
                }
            }
        }
        for (DynamicObject row : removed) {
            for (Listener listener : listeners) {
                listener.changed("delete", entity, row);
            }
        }
        return removed.size();
    }

    public int deleteById(String entity, Object id) {
        DynamicObject removed;
        synchronized (this) {
            List<DynamicObject> rows = rows(entity);
            int at = indexOf(rows, id);
            if (at < 0) {
                return 0;
            }
            removed = rows.remove(at);
        }
        for (Listener listener : listeners) {
            listener.changed("delete", entity, removed);
        }
        return 1;
    }

    /** A deep copy of every table (used by TX to roll back). */
    public synchronized Map<String, List<DynamicObject>> snapshot() {
        Map<String, List<DynamicObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<DynamicObject>> table : tables.entrySet()) {
            List<DynamicObject> rows = new ArrayList<>();
            for (DynamicObject row : table.getValue()) {
                rows.add(copy(row));
            }
            copy.put(table.getKey(), rows);
        }
        return copy;
    }

    public synchronized void restore(Map<String, List<DynamicObject>> snapshot) {
        tables.clear();
        tables.putAll(snapshot);
    }

    // ---- helpers ----

    public static DynamicObject fromMap(String entity, Map<String, ?> map) {
        DynamicObjectType type = entity == null ? new DynamicObjectType() : EntityMetadataCache.getDataEntityType(entity);
        DynamicObject row = new DynamicObject(type);
        for (Map.Entry<String, ?> item : map.entrySet()) {
            if ("_entity".equals(item.getKey())) {
                continue;
            }
            Object value = fromJsonValue(item.getKey(), item.getValue());
            if (value instanceof Long && type.getProperty(item.getKey()) instanceof IntegerProp) {
                value = ((Long) value).intValue(); // an integer field holds Integer
            }
            row.set(item.getKey(), value);
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJsonValue(String name, Object value) {
        if (value instanceof Map) {
            Map<String, ?> map = (Map<String, ?>) value;
            Object entity = map.get("_entity");
            DynamicObject ref = fromMap(entity == null ? null : entity.toString(), map);
            if (entity == null) {
                ref.getDataEntityType().setName(name);
            }
            return ref;
        }
        if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof Map) {
            DynamicObjectType type = new DynamicObjectType(name);
            DynamicObjectCollection coll = "multilanguagetext".equals(name)
                    ? new LocaleDynamicObjectCollection(type, null) : new DynamicObjectCollection(type, null);
            for (Object item : (List<?>) value) {
                DynamicObject entryRow = new DynamicObject(type);
                for (Map.Entry<String, ?> field : ((Map<String, ?>) item).entrySet()) {
                    entryRow.set(field.getKey(), fromJsonValue(field.getKey(), field.getValue()));
                }
                coll.add(entryRow);
            }
            return coll;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue(); // whole numbers are kept as Long, as ids are
        }
        if (value instanceof String && DATE_TEXT.matcher((String) value).matches()) {
            return toDate((String) value);
        }
        return value;
    }

    private static Date toDate(String text) {
        String pattern = text.length() == 10 ? "yyyy-MM-dd" : text.length() == 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    public static DynamicObject copy(DynamicObject row) {
        return copy(row, row.getDynamicObjectType());
    }

    private static DynamicObject copy(DynamicObject row, DynamicObjectType type) {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> item : row.getValues().entrySet()) {
            type.registerProperty(item.getKey());
            copy.getValues().put(item.getKey(), copyValue(item.getValue(), copy));
        }
        return copy;
    }

    private static Object copyValue(Object value, DynamicObject parent) {
        if (value instanceof DynamicObject) {
            return copy((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection coll = source instanceof LocaleDynamicObjectCollection
                    ? new LocaleDynamicObjectCollection(source.getDynamicObjectType(), parent)
                    : new DynamicObjectCollection(source.getDynamicObjectType(), parent);
            for (DynamicObject item : source) {
                coll.add(copy(item));
            }
            return coll;
        }
        if (value instanceof ILocaleString) {
            ILocaleString text = (ILocaleString) value;
            kd.bos.dataentity.entity.LocaleString copy = new kd.bos.dataentity.entity.LocaleString();
            copy.putAll(text);
            return copy;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** A copy whose references to stored rows are replaced by the current stored rows. */
    private DynamicObject resolved(DynamicObject row, int depth) {
        DynamicObject copy = copy(row);
        if (depth > 0) {
            resolveRefs(copy, depth);
        }
        return copy;
    }

    private void resolveRefs(DynamicObject row, int depth) {
        for (Map.Entry<String, Object> item : row.getValues().entrySet()) {
            Object value = item.getValue();
            IDataEntityProperty prop = row.getDataEntityType().getProperty(item.getKey());
            String baseEntity = prop instanceof BasedataProp ? ((BasedataProp) prop).getBaseEntityId() : null;
            if (value instanceof DynamicObject || (baseEntity != null && value != null && !(value instanceof Collection))) {
                DynamicObject ref = value instanceof DynamicObject ? (DynamicObject) value : null;
                Object pk = ref == null ? value : ref.getPkValue();
                String entity = ref == null ? null : ref.getDataEntityType().getName();
                if (entity == null || !tables.containsKey(entity)) {
                    entity = baseEntity;
                }
                List<DynamicObject> rows = entity == null ? null : tables.get(entity);
                int at = rows == null ? -1 : indexOf(rows, pk);
                if (at >= 0) {
                    item.setValue(resolved(rows.get(at), depth - 1));
                }
            } else if (value instanceof DynamicObjectCollection) {
                for (DynamicObject entryRow : (DynamicObjectCollection) value) {
                    resolveRefs(entryRow, depth);
                }
            }
        }
    }

    private static void assignIds(DynamicObject row) {
        if (isEmptyId(row.getPkValue())) {
            row.set("id", nextId());
        }
        for (Object value : row.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject entryRow : (DynamicObjectCollection) value) {
                    assignIds(entryRow);
                }
            }
        }
    }

    private static boolean isEmptyId(Object id) {
        return id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L)
                || "0".equals(id);
    }

    private static int indexOf(List<DynamicObject> rows, Object id) {
        if (isEmptyId(id)) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            Object pk = rows.get(i).getPkValue();
            if (pk != null && QFilter.compareValues(pk, id) == 0) {
                return i;
            }
        }
        return -1;
    }

    private static String entryOf(DynamicObject row, List<String[]> selected) {
        for (String[] field : selected) {
            int dot = field[0].indexOf('.');
            if (dot > 0 && row.getValues().get(field[0].substring(0, dot)) instanceof Collection) {
                return field[0].substring(0, dot);
            }
        }
        return null;
    }

    private static Object flat(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value;
    }

    private static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String field = words[0];
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> one = (a, b) -> QFilter.compareValues(a.get(field), b.get(field));
            if (desc) {
                one = one.reversed();
            }
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null) {
            rows.sort(order);
        }
    }
}
