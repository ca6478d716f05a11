/*
 * Supplies the parts that one task type needs: the dispatcher, the sharding and dispatch services,
 * the repository, the converter, the sharding configuration and the status and finish callbacks.
 * It also has setters for trial mode, task source and task category. Its getters cover the
 * collaborators that WTCTaskDispatcher's setters accept, so a single factory can provide
 * everything a dispatcher needs.
 */
package kd.wtc.wtbs.business.task;

import kd.wtc.wtbs.business.task.callback.WTCTaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.TaskFinishedCallBack;
import kd.wtc.wtbs.business.task.dispatch.TaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingConfig;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;

/**
 * 任务子类接口-请务必实现
 */
public interface WTCTaskObjectFactory {

    // ===========标准三大组件=======================================================================
    WTCTaskDispatcher getTaskDispatcher();

    WTCTaskShardingService getShardingService();

    WTCTaskDispatchService getDispatchService();
    // ===========标准三大组件=======================================================================

    WTCTaskStatusChangeCallBack getWTCTaskStatusChangeCallBack();

    WTCTaskRepository getRepository();

    WTCTaskConverter getConverter();

    void setTrial(boolean trail);

    void setTaskSource(String taskSource);

    void setTaskCategory(String taskCategory);

    /**
     * 数据分片配置
     *
     * @return 分片配置
     */
    WTCTaskShardingConfig getShardingConfig();

    /**
     * 任务完成回调
     *
     * @return 回调
     */
    TaskFinishedCallBack getTaskFinishedCallBack();

    /**
     * 任务状态变化时回调
     *
     * @return 回调
     */
    TaskStatusChangeCallBack getTaskStatusChangeCallBack();

}
