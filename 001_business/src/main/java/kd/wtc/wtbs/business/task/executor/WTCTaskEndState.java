/*
 * Outcomes recorded when a task run completes; each maps to a sub-task status.
 */
package kd.wtc.wtbs.business.task.executor;

/**
 * 后台任务终止状态
 */
public enum WTCTaskEndState {

    FINISHED, TERMINATED, ERROR

}
