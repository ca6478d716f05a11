// Stand-in for the host platform: database helpers; ids come from the run's one counter.
package kd.bos.db;

import kd.bos.id.ID;

public final class DB {

    private DB() {
    }

    public static long[] genGlobalLongIds(int count) {
        return ID.genLongIds(count);
    }
}
