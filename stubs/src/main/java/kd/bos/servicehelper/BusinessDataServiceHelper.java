// Stand-in for the host platform: loading whole data rows from the in-memory store (kd.bos.orm.Store).
// Rows come back complete (every stored value, references resolved), whatever fields are named.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return Store.get().load(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    /** One page of the rows: pageIndex counts pages from 0. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
                                       int pageIndex, int pageSize) {
        List<DynamicObject> rows = Store.get().load(entityName, filters, orderBy);
        int from = Math.min(rows.size(), Math.max(0, pageIndex) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return rows.subList(from, to).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return Store.get().find(entityName, pk);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }
}
