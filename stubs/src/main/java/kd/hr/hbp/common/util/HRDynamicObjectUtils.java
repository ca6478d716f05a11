// Stand-in for the host platform: DynamicObject helpers of the HR base.
package kd.hr.hbp.common.util;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Copies every value of source into target except the id (target keeps its own id). */
    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, true);
    }

    /** Copies every value of source into target (deep copies); with ignoreId the id is not copied. */
    public static void copy(DynamicObject source, DynamicObject target, boolean ignoreId) {
        DynamicObject copy = Store.copy(source);
        for (Map.Entry<String, Object> item : copy.getValues().entrySet()) {
            if (ignoreId && "id".equals(item.getKey())) {
                continue;
            }
            target.set(item.getKey(), item.getValue());
        }
    }
}
