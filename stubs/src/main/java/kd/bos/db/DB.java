// Stand-in for the host platform: database helpers; ids come from the run's one counter.
package kd.bos.db;

import kd.bos.id.ID;

public final class DB {

    private DB() {
    }

    /** Global ids are 64-bit numbers beyond the int range, as the host's are: the run's counter, shifted up. */
    public static long[] genGlobalLongIds(int count) {
        long[] ids = ID.genLongIds(count);
        for (int i = 0; i < ids.length; i++) {
            ids[i] += GLOBAL_ID_BASE;
        }
        return ids;
    }

    private static final long GLOBAL_ID_BASE = 1_000_000_000_000_000L;
}
