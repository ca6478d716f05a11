// Stand-in for the host platform: named lock, in-process (one reentrant lock per key).
package kd.bos.dlock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Locks live in one static map in this JVM, so they exclude only threads of this process, unlike
 * the platform's DLock, which is distributed across servers.
 */
public class DLock implements AutoCloseable {

    private static final ConcurrentHashMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

    private final String key;
    private final String desc;
    private final ReentrantLock lock;
    private int held;

    private DLock(String key, String desc) {
        this.key = key;
        this.desc = desc;
        this.lock = LOCKS.computeIfAbsent(key, k -> new ReentrantLock());
    }

    public static DLock create(String key, String desc) {
        return new DLock(key, desc);
    }

    public static DLock create(String key) {
        return new DLock(key, null);
    }

    /**
     * Waits up to the given milliseconds for the lock.
     */
    public boolean tryLock(long waitMillis) {
        try {
            if (lock.tryLock(waitMillis, TimeUnit.MILLISECONDS)) {
                held++;
                return true;
            }
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean tryLock() {
        if (lock.tryLock()) {
            held++;
            return true;
        }
        return false;
    }

    public void lock() {
        lock.lock();
        held++;
    }

    public void unlock() {
        if (held > 0 && lock.isHeldByCurrentThread()) {
            held--;
            lock.unlock();
        }
    }

    @Override
    public void close() {
        while (held > 0 && lock.isHeldByCurrentThread()) {
            unlock();
        }
    }

    @Override
    public String toString() {
        return "DLock{" + key + (desc == null ? "" : ", " + desc) + '}';
    }
}
