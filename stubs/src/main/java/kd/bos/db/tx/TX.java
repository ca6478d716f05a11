// Stand-in for the host platform: transactions over the in-memory store. The outermost
// TX.required() remembers the store; if any handle of it was marked for rollback, closing the
// outermost handle puts the store back as it was.
package kd.bos.db.tx;

public final class TX {

    private TX() {
    }

    public static TXHandle required() {
        return TXHandle.begin();
    }
}
