// Stand-in for the host platform: new ids, all from one counter for the run (see kd.bos.orm.Store).
package kd.bos.id;

import kd.bos.orm.Store;

public final class ID {

    private ID() {
    }

    public static long genLongId() {
        return Store.nextId();
    }

    public static long[] genLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.nextId();
        }
        return ids;
    }
}
