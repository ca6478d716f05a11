/*
 * Storage contract for main tasks and sub-tasks. The repository also holds the converter that maps
 * entities to stored records. Loads can take an optional extra QFilter next to the id match.
 */
package kd.wtc.wtbs.business.task.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;

/**
 * 任务仓库：保存、加载、更新主任务及子任务
 */
public interface WTCTaskRepository {

    /**
     * 无自定义查询条件
     */
    QFilter NO_CUSTOM_CONDITION = null;

    /**
     * Stores a new main task built from the entity.
     */
    void saveTask(WTCTaskEntity task);

    /**
     * Writes an existing main task's fields back to its stored record.
     */
    void updateTask(WTCTaskEntity task);

    /**
     * @param taskId          主任务id
     * @param customCondition 自定义查询条件，可为空
     * @return 主任务，不存在时为null
     */
    WTCTaskEntity loadTaskByTaskId(long taskId, QFilter customCondition);

    void batchSaveSubTask(List<WTCSubTaskEntity> subTaskList);

    /**
     * Returns the sub-tasks of one main task, narrowed by the optional extra filter.
     */
    List<WTCSubTaskEntity> batchLoadSubTaskByTaskId(long taskId, QFilter customCondition);

    /**
     * 按子任务id加载子任务
     */
    WTCSubTaskEntity loadSubTaskByTaskId(long subTaskId);

    /**
     * 按子任务id加载子任务记录
     */
    DynamicObject loadSubTaskDynByTaskId(long subTaskId);

    void updateSubTaskDyn(DynamicObject subTaskDyn);

    void updateSubTask(WTCSubTaskEntity subTask);

    /**
     * The implementation shown maps every entity through this converter, so it must be set before
     * entity loads and saves.
     */
    WTCTaskConverter getWTCTaskConverter();

    void setWTCTaskConverter(WTCTaskConverter converter);
}
