// Stand-in for the host platform: the ORM entry point over the in-memory store (kd.bos.orm.Store).
package kd.bos.orm;

import kd.bos.id.ID;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long[] genLongIds(String entityName, int count) {
        return ID.genLongIds(count);
    }
}
