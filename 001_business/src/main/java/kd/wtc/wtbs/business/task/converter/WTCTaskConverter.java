/*
 * Contract for converting large tasks and their subtasks between domain entities, platform
 * DynamicObjects, incoming requests and sharding results. Default methods hold the actual field
 * mapping: setTaskDynAttribute and setTaskAttribute are inverse copies of the task fields, and the
 * subtask mapping is split into a core part (id, taskid, index) and an info part (dates, status,
 * refresh time). Enums are stored as their code strings and are turned back into constants with
 * from(), so the stored codes must match the enum codes. Implementations such as
 * AbstractWTCTaskConverter call these defaults and then add their own hooks.
 */
package kd.wtc.wtbs.business.task.converter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSource;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

/**
 * @Description 大任务生成器接口
 */
public interface WTCTaskConverter extends WTCTaskGenerator {
    /**
     * 将大任务对象转换为DynamicObject
     *
     * @param task 任务对象实体
     * @param taskDyn
     */
    void transferTaskAttribute(WTCTaskEntity task, DynamicObject taskDyn, boolean transferID);

    /**
     * 转换任务对象
     *
     * @param task             任务实体对象
     * @param taskEntityNumber 任务实体编号
     */
    DynamicObject convert2TaskDyn(WTCTaskEntity task, String taskEntityNumber);

    /**
     * 将DynamicObject 转换成 任务对象
     *
     * @param taskDyn 任务DynamicObject
     */
    WTCTaskEntity convert2Task(DynamicObject taskDyn);

    /**
     * 贴源（提供给外部请求的对象）
     *
     * @param request 外部请求任务对象请求体
     */
    WTCTaskEntity convert2Task(WTCTaskRequest request);

    /**
     * 将子任务对象转换为DynamicObject
     *
     * @param subTask    子任务对象实体
     * @param subTaskDyn
     */
    void transferSubTaskAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn, boolean transferID);

    /**
     * 将子任务对象核心参数转换为DynamicObject
     *
     * @param subTask    子任务对象实体
     * @param subTaskDyn
     */
    void transferSubTaskCoreAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn, boolean transferID);

    /**
     * 将子任务对象信息参数转换为DynamicObject
     *
     * @param subTask    子任务对象实体
     * @param subTaskDyn
     */
    void transferSubTaskInfoAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn);

    /**
     * 转换子任务对象
     *
     * @param subTask             子任务实体对象
     * @param subTaskEntityNumber 子任务实体编号
     */
    DynamicObject convert2SubTaskDyn(WTCSubTaskEntity subTask, String subTaskEntityNumber);

    /**
     * 将DynamicObject 转换成 子任务对象
     *
     * @param subTaskDyn
     */
    WTCSubTaskEntity convert2SubTask(DynamicObject subTaskDyn);

    /**
     * 将 子任务 转换成 子任务对象
     *
     * @param shardingTask
     */
    WTCSubTaskEntity convert2SubTask(WTCShardingTask shardingTask);

    /**
     * 将 WTCShardingTask 和 WTCTaskRequest 转换成 WTCTaskDispatchRequest
     *
     * @param sharding
     * @param request
     */
    WTCTaskDispatchRequest convert2WTCTaskDispatchRequest(WTCShardingTask sharding, WTCTaskRequest request);

    /**
     * Looks up the entity's metadata by its number and returns a new, empty DynamicObject of that
     * type; nothing is loaded from storage.
     */
    default DynamicObject getDynByEntityNumber(String entityNumber) {
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        return new DynamicObject(entityType);
    }

    /**
     * With setID false the id is left untouched, which lets a caller refresh the other fields of
     * an object that already has an id.
     */
    default void setTaskDynAttribute(WTCTaskEntity task, DynamicObject taskDyn, boolean setID) {
        if (setID) {
            taskDyn.set("id", task.getId());
        }
        taskDyn.set("number", task.getNumber());
        taskDyn.set("name", task.getName());
        taskDyn.set("taskid", task.getTaskId());
        taskDyn.set("version", task.getVersion());
        // Enums are written as their code strings; setTaskAttribute reverses this with
        // WTCSource.from and WTCTaskStatus.from, and WTCTaskStatus.from throws on an unrecognized
        // code.
        taskDyn.set("source", task.getSource().code);
        taskDyn.set("category", task.getCategory());
        taskDyn.set("hassubtask", task.isHasSubTask());
        taskDyn.set("startdate", task.getStartDate());
        taskDyn.set("enddate", task.getEndDate());
        taskDyn.set("taskstatus", task.getTaskStatus().code);
        taskDyn.set("timecost", task.getTimeCost());
        taskDyn.set("taskdesc", task.getTaskDesc());
        taskDyn.set("totalsubtask", task.getTotalSubTask());
        taskDyn.set("finishedsubtask", task.getFinishedSubTask());
        taskDyn.set("refreshtime", task.getRefreshTime());
        taskDyn.set("progress", task.getProgress());
        // The creator is written from the id value, but setTaskAttribute reads it back through the
        // "creator.id" property path.
        taskDyn.set("creator", task.getCreatorId());
        taskDyn.set("createtime", task.getCreateTime());
    }

    default void setTaskAttribute(DynamicObject taskDyn, WTCTaskEntity task) {
        task.setId(taskDyn.getLong("id"));
        task.setNumber(taskDyn.getString("number"));
        task.setName(taskDyn.getString("name"));
        task.setTaskId(taskDyn.getLong("taskid"));
        task.setVersion(taskDyn.getString("version"));
        task.setSource(WTCSource.from(taskDyn.getString("source")));
        task.setCategory(taskDyn.getString("category"));
        task.setHasSubTask(taskDyn.getBoolean("hassubtask"));

        task.setStartDate(taskDyn.getDate("startdate"));
        task.setEndDate(taskDyn.getDate("enddate"));
        task.setTaskStatus(WTCTaskStatus.from(taskDyn.getString("taskstatus")));
        task.setTimeCost(taskDyn.getLong("timecost"));
        task.setTaskDesc(taskDyn.getString("taskdesc"));
        task.setTotalSubTask(taskDyn.getInt("totalsubtask"));
        task.setFinishedSubTask(taskDyn.getInt("finishedsubtask"));
        task.setRefreshTime(taskDyn.getDate("refreshtime"));
        task.setProgress(taskDyn.getBigDecimal("progress"));
        // Reads the id through the creator reference, mirroring the write of the creator id in
        // setTaskDynAttribute.
        task.setCreatorId(taskDyn.getLong("creator.id"));
        task.setCreateTime(taskDyn.getDate("createtime"));
    }

    default void setSubTaskDynInfoAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn) {
        // The start date is written only when the entity has one, so an existing value in the
        // object is kept; the end date below is always written, so a null end date clears it.
        if (null != subTask.getStartDate()) {
            subTaskDyn.set("startdate", subTask.getStartDate());
        }
        subTaskDyn.set("enddate", subTask.getEndDate());
        subTaskDyn.set("subtaskstatus", subTask.getSubTaskStatus().getCode());
        subTaskDyn.set("refreshtime", subTask.getRefreshTime());
    }

    /**
     * Holds the fields that identify a subtask and link it to its parent task, which is kept
     * separate from the status fields written by setSubTaskDynInfoAttribute.
     */
    default void setSubTaskDynCoreAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn, boolean setID) {
        if (setID) {
            subTaskDyn.set("id", subTask.getId());
        }
        // 子任务的冗余属性
        subTaskDyn.set("taskid", subTask.getTaskId());
        subTaskDyn.set("index", subTask.getIndex());
    }

    /**
     * Inverse of the core and info setters combined, reading the same seven fields; the status
     * code goes through WTCSubTaskStatus.from.
     */
    default void setSubTaskAttribute(DynamicObject subTaskDyn, WTCSubTaskEntity subTask) {
        subTask.setId(subTaskDyn.getLong("id"));
        subTask.setTaskId(subTaskDyn.getLong("taskid"));
        subTask.setStartDate(subTaskDyn.getDate("startdate"));
        subTask.setEndDate(subTaskDyn.getDate("enddate"));
        subTask.setSubTaskStatus(WTCSubTaskStatus.from(subTaskDyn.getString("subtaskstatus")));
        subTask.setRefreshTime(subTaskDyn.getDate("refreshtime"));
        subTask.setIndex(subTaskDyn.getInt("index"));
    }

}
