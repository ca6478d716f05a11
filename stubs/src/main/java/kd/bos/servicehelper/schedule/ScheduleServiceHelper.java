// Stand-in for the host platform: schedule service. dispatch runs the job's task class in-process on a
// thread (kd.bos.schedule.executor.JobDispatcher) and keeps its TaskInfo for queryTask.
//
// For the start (example): ScheduleServiceHelper.awaitAll(timeoutMillis) waits until every dispatched
// job and every kd.bos.threads.ThreadPools run has ended (including those started meanwhile), then
// closes the job progress forms whose task ended (kd.bos.schedule.form.JobForm.closeEnded, which runs
// the parent's closedCallBack); ScheduleServiceHelper.getTasks() lists the TaskInfo of every job
// (status COMPLETED/FAILED, progress, custom data) to print.
package kd.bos.servicehelper.schedule;

import java.util.List;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobDispatcher;
import kd.bos.schedule.form.JobForm;

public class ScheduleServiceHelper {

    private ScheduleServiceHelper() {
    }

    /**
     * Runs the job and gives back the id of its task.
     */
    public static String dispatch(JobInfo jobInfo) {
        return JobDispatcher.dispatch(jobInfo);
    }

    public static TaskInfo queryTask(String taskId) {
        return JobDispatcher.getTask(taskId);
    }

    /**
     * Waits until every dispatched job has ended, at most timeoutMillis, then closes the progress
     * forms of the ended ones; true when all ended.
     */
    public static boolean awaitAll(long timeoutMillis) {
        boolean ended = JobDispatcher.awaitAll(timeoutMillis);
        JobForm.closeEnded();
        return ended;
    }

    /**
     * The tasks of every job dispatched in this run, in dispatch order.
     */
    public static List<TaskInfo> getTasks() {
        return JobDispatcher.getTasks();
    }
}
