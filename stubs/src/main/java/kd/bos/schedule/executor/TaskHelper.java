// Stand-in for the host platform: schedule task helper (stop flag of a dispatched task).
package kd.bos.schedule.executor;

import kd.bos.schedule.api.TaskInfo;

public class TaskHelper {

    private TaskHelper() {
    }

    /**
     * True when the task with this id was asked to stop; an unknown id is not stopped.
     */
    public static boolean isStop(String taskId) {
        TaskInfo info = JobDispatcher.getTask(taskId);
        return info != null && info.isStop();
    }
}
