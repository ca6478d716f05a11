// Stand-in for the host platform: store reads shared by the remote-service replacements.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

final class StubRows {

    private StubRows() {
    }

    static DynamicObject[] load(String entity, QFilter... filters) {
        return BusinessDataServiceHelper.load(entity, "id", filters);
    }

    /**
     * The id a value stands for: a referenced row's id, a number, or a numeric text; null otherwise.
     */
    static Long idOf(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            try {
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Long idOf(DynamicObject row, String field) {
        return idOf(row.get(field));
    }

    /**
     * The row's values as a plain map: references become their id (under the field name and under
     * "field_id"), texts their value.
     */
    static Map<String, Object> flat(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.getValues().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObject) {
                Object id = ((DynamicObject) v).getPkValue();
                map.put(e.getKey(), id);
                map.put(e.getKey() + "_id", id);
            } else if (v instanceof ILocaleString) {
                map.put(e.getKey(), ((ILocaleString) v).getLocaleValue());
            } else if (!(v instanceof Collection)) {
                map.put(e.getKey(), v);
            }
        }
        Object id = row.getPkValue();
        map.put("id", idOf(id));
        if (row.get("boid") != null) {
            map.put("boid", idOf(row, "boid"));
        }
        return map;
    }

    /**
     * The versions of the business objects (rows with boid in boIds; a business object without own
     * version rows stands for itself) that are valid in some day of [start, end] (bsed..bsled, an
     * empty end open), by boid, each list in bsed order.
     */
    static Map<Long, List<DynamicObject>> versions(String entity, List<Long> boIds, Date start, Date end) {
        Map<Long, List<DynamicObject>> byBo = new HashMap<>();
        if (boIds == null || boIds.isEmpty()) {
            return byBo;
        }
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : load(entity, new QFilter("boid", "in", boIds))) {
            rows.add(row);
        }
        for (DynamicObject row : load(entity, new QFilter("id", "in", boIds))) {
            boolean known = false;
            for (DynamicObject r : rows) {
                if (idOf(r.getPkValue()) != null && idOf(r.getPkValue()).equals(idOf(row.getPkValue()))) {
                    known = true;
                }
            }
            if (!known) {
                rows.add(row);
            }
        }
        for (DynamicObject row : rows) {
            Long boId = row.get("boid") == null ? idOf(row.getPkValue()) : idOf(row, "boid");
            byBo.computeIfAbsent(boId, k -> new ArrayList<>()).add(row);
        }
        Map<Long, List<DynamicObject>> result = new HashMap<>();
        for (Map.Entry<Long, List<DynamicObject>> e : byBo.entrySet()) {
            List<DynamicObject> list = e.getValue();
            // the current copy (id == boid) only counts when the business object has no other version
            if (list.size() > 1) {
                list.removeIf(r -> e.getKey().equals(idOf(r.getPkValue())));
            }
            List<DynamicObject> valid = new ArrayList<>();
            for (DynamicObject r : list) {
                Date bsed = r.getDate("bsed");
                Date bsled = r.getDate("bsled");
                if ((bsed == null || end == null || !bsed.after(end)) && (bsled == null || start == null || !bsled.before(start))) {
                    valid.add(r);
                }
            }
            valid.sort(Comparator.comparing(r -> r.getDate("bsed"), Comparator.nullsFirst(Comparator.naturalOrder())));
            result.put(e.getKey(), valid);
        }
        return result;
    }
}
