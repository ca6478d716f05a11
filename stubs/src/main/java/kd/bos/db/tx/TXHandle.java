// Stand-in for the host platform: a transaction handle (see TX).
package kd.bos.db.tx;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<TXHandle> OUTERMOST = new ThreadLocal<>();

    private final TXHandle outer;
    private final Map<String, List<DynamicObject>> snapshot;
    private boolean rollback;

    private TXHandle(TXHandle outer, Map<String, List<DynamicObject>> snapshot) {
        this.outer = outer;
        this.snapshot = snapshot;
    }

    static TXHandle begin() {
        TXHandle outer = OUTERMOST.get();
        if (outer != null) {
            return new TXHandle(outer, null);
        }
        TXHandle handle = new TXHandle(null, Store.get().snapshot());
        OUTERMOST.set(handle);
        return handle;
    }

    public void markRollback() {
        if (outer != null) {
            outer.markRollback();
        } else {
            rollback = true;
        }
    }

    @Override
    public void close() {
        if (outer != null) {
            return;
        }
        OUTERMOST.remove();
        if (rollback) {
            Store.get().restore(snapshot);
        }
    }
}
