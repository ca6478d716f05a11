// Stand-in for the host platform: deleting rows of the in-memory store (kd.bos.orm.Store).
package kd.bos.servicehelper.operation;

import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public final class DeleteServiceHelper {

    private DeleteServiceHelper() {
    }

    public static int delete(String entityName, QFilter[] filters) {
        return Store.get().delete(entityName, filters);
    }

    public static int delete(String entityName, Object[] pks) {
        int count = 0;
        for (Object pk : pks) {
            count += Store.get().deleteById(entityName, pk);
        }
        return count;
    }
}
