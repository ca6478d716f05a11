package kd.wtc.wtbs.business.task.dispatch;

import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;

/**
 * Hook the task engine calls once the main task finishes or fails.
 */
public interface TaskStatusChangeCallBack {
    /**
     * 执行完成或异常时，将主任务执行状态信息，仓储实例回调回去
     *
     * @param mainTaskId 主任务主键
     * @param status     主任务状态
     * @param repository 仓储实例
     */
    void statusChangeCallBack(Long mainTaskId, WTCTaskStatus status, WTCTaskRepository repository);
}
