// Stand-in for the host platform: the id service, giving ids from the run's one counter.
package kd.bos.id;

public final class IDService {

    private static final IDService INSTANCE = new IDService();

    private IDService() {
    }

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return ID.genLongId();
    }

    public long[] genLongIds(int count) {
        return ID.genLongIds(count);
    }
}
