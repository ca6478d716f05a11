/*
 * Immutable result of a dispatch: the background job instance id, as a string, and the id of the
 * sub-task it was created for.
 */
package kd.wtc.wtbs.business.task.dispatch;

/**
 * 分发结果：后台任务实例id与对应的子任务id
 */
public class DispatchInfo {

    private final String taskInfoId;
    private final long subTaskId;

    public DispatchInfo(String taskInfoId, long subTaskId) {
        this.taskInfoId = taskInfoId;
        this.subTaskId = subTaskId;
    }

    public String getTaskInfoId() {
        return taskInfoId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

}
