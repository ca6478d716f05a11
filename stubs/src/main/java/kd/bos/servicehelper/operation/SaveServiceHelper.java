// Stand-in for the host platform: saving rows into the in-memory store (kd.bos.orm.Store), each under
// the entity its type names; new rows get ids.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            Store.get().save(row.getDataEntityType().getName(), row);
        }
        return dataEntities;
    }
}
