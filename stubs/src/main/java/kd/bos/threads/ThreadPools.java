// Stand-in for the host platform: thread pools (plain java executors). Every run started here is kept,
// so awaitAll can wait until all of them (and the runs they start) have ended.
package kd.bos.threads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ThreadPools {

    private static final Log LOG = LogFactory.getLog(ThreadPools.class);
    private static final AtomicLong SEQ = new AtomicLong();
    private static final List<Future<?>> RUNS = new ArrayList<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "pool-thread-" + SEQ.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private ThreadPools() {
    }

    /**
     * Runs the task once on a pool thread.
     */
    public static void executeOnce(String name, Runnable task) {
        submit(name, task);
    }

    /**
     * Starts the task on a pool thread and keeps it for awaitAll.
     */
    public static Future<?> submit(String name, Runnable task) {
        Future<?> f = POOL.submit(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                LOG.error("thread task " + name + " failed", e);
                throw e;
            }
        });
        synchronized (RUNS) {
            RUNS.add(f);
        }
        return f;
    }

    /**
     * Waits until every run started here has ended (runs started meanwhile included), at most
     * timeoutMillis in all; true when all ended.
     */
    public static boolean awaitAll(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            List<Future<?>> pending = new ArrayList<>();
            synchronized (RUNS) {
                for (Future<?> f : RUNS) {
                    if (!f.isDone()) {
                        pending.add(f);
                    }
                }
            }
            if (pending.isEmpty()) {
                return true;
            }
            for (Future<?> f : pending) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    f.get(left, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    return false;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                } catch (Exception e) {
                    // the failure was logged by the run itself
                }
            }
        }
    }
}
