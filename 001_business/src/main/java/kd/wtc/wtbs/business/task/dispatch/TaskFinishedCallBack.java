/*
 * Hook run with the task id once a dispatched task finishes.
 */
package kd.wtc.wtbs.business.task.dispatch;

/**
 * 任务完成回调方法
 */
public interface TaskFinishedCallBack {

    void finishedCallBack(Long taskId);
}
