/*
 * Adds a stop check to progress reporting, which a running shard can call to find out whether the
 * task was stopped.
 */
package kd.wtc.wtbs.business.task.executor;

/**
 * 分片任务进度上报，另可查询任务是否已被停止
 */
public interface WTCTaskProgressReporter extends ProgressReporter {

    boolean isStop();
}
