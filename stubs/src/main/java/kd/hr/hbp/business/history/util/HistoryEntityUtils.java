// Stand-in for the host platform: helpers for history-model rows.
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {

    private HistoryEntityUtils() {
    }

    /**
     * The id a field holds: the referenced row's id, or the number stored; 0 when empty.
     */
    public static long getDynamicObjectFieldId(DynamicObject dy, String field) {
        Object value = dy.get(field);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return Long.parseLong((String) value);
        }
        return 0L;
    }
}
