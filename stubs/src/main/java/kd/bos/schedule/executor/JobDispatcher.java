// Stand-in for the host platform: the in-process scheduler. Each dispatched job runs its task class on
// a ThreadPools thread; its TaskInfo (progress, end state, custom data) stays queryable by task id.
// Like the host's scheduler, which picks dispatched jobs up from its queue, a job starts a moment
// after its dispatch, not while the dispatching code is still recording it.
package kd.bos.schedule.executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.ShardingParam;
import kd.bos.schedule.api.ShardingTask;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.threads.ThreadPools;

public final class JobDispatcher {

    private static final Log LOG = LogFactory.getLog(JobDispatcher.class);

    private static final AtomicLong SEQ = new AtomicLong();
    private static final Map<String, TaskInfo> TASKS = new LinkedHashMap<>();

    private JobDispatcher() {
    }

    /**
     * Starts the job's task class on a new thread and returns the new task id.
     */
    public static String dispatch(JobInfo job) {
        String taskId = "task-" + SEQ.incrementAndGet();
        TaskInfo info = new TaskInfo();
        info.setId(taskId);
        info.setJobId(job.getId());
        info.setTaskClassname(job.getTaskClassname());
        AbstractTask task;
        try {
            task = (AbstractTask) Class.forName(job.getTaskClassname()).newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("cannot create task class [" + job.getTaskClassname() + "]", e);
        }
        task.setTaskId(taskId);
        // The task may take values out of its parameters, so it gets its own copy.
        Map<String, Object> params = job.getParams() == null ? new HashMap<>() : new HashMap<>(job.getParams());
        RequestContext ctx = RequestContext.get();
        synchronized (TASKS) {
            TASKS.put(taskId, info);
        }
        LOG.info("schedule: dispatch job {} as task {} ({})", job.getNumber(), taskId, job.getTaskClassname());
        ThreadPools.submit(taskId, () -> run(task, info, ctx, params, job.getShareIndex()));
        return taskId;
    }

    /** How long a dispatched job waits in the queue before it starts. */
    private static final long PICK_UP_MILLIS = 200;

    private static void run(AbstractTask task, TaskInfo info, RequestContext ctx, Map<String, Object> params, int shareIndex) {
        try {
            Thread.sleep(PICK_UP_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RequestContext.set(ctx);
        info.setStatus("RUNNING");
        try {
            if (task instanceof ShardingTask) {
                ((ShardingTask) task).execute(ctx, params, new ShardingParam(shareIndex));
            } else {
                task.execute(ctx, params);
            }
            info.setProgress(100);
            info.setStatus("COMPLETED");
        } catch (Throwable e) {
            LOG.error("schedule: task " + info.getId() + " failed", e);
            info.setStatus("FAILED");
            info.setErrorMessage(String.valueOf(e));
        } finally {
            info.setTaskEnd(true);
        }
    }

    public static TaskInfo getTask(String taskId) {
        synchronized (TASKS) {
            return taskId == null ? null : TASKS.get(taskId);
        }
    }

    /**
     * Every task dispatched in this run, in dispatch order.
     */
    public static List<TaskInfo> getTasks() {
        synchronized (TASKS) {
            return new ArrayList<>(TASKS.values());
        }
    }

    /**
     * Waits until every dispatched task (including those dispatched while waiting) has ended, at most
     * timeoutMillis in all. Returns true when all ended.
     */
    public static boolean awaitAll(long timeoutMillis) {
        return ThreadPools.awaitAll(timeoutMillis);
    }
}
