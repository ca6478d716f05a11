/*
 * Template base for task converters that performs the shared mapping between task and subtask
 * entities, platform DynamicObjects, requests and sharding results, then hands off to an abstract
 * after* hook. Subclasses supply the concrete entity instances through generateTask and
 * generateSubTask and may adjust the result in those hooks. Field-level copying is delegated to
 * the default methods of WTCTaskConverter, so each public method runs in the order: create or
 * load, copy the standard fields, call the hook, return. A hook always runs after the standard
 * fields are set, so values it assigns overwrite the defaults.
 */
package kd.wtc.wtbs.business.task.converter;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.task.common.WTCSource;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

/**
 * @Description 大任务对象生成器抽象类
 */
public abstract class AbstractWTCTaskConverter implements WTCTaskConverter {

    /**
     * 生成一个默认的任务对象
     */
    @Override
    public abstract WTCTaskEntity generateTask();

    /**
     * 转换任务之后执行的扩展方法
     *
     * @param task 任务对象
     */
    public abstract void afterTransferTaskAttribute(WTCTaskEntity task, DynamicObject taskDyn);

    /**
     * 转换任务对象之后执行的扩展方法
     *
     * @param task    任务对象
     * @param taskDyn 任务DynamicObject
     */
    public abstract void afterConvert2TaskDyn(WTCTaskEntity task, DynamicObject taskDyn);

    /**
     * 扩展方法
     */
    public abstract void afterConvert2Task(DynamicObject taskDyn, WTCTaskEntity task);

    /**
     * 转化完成的扩展方法
     */
    public abstract void afterConvert2Task(WTCTaskRequest request, WTCTaskEntity task);

    /**
     * 生成一个新的子任务对象
     */
    @Override
    public abstract WTCSubTaskEntity generateSubTask();

    /**
     * 转换子任务之后执行的扩展方法
     *
     * @param subTask 子任务对象
     */
    public abstract void afterTransferSubTaskAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn);

    /**
     * 转换子任务核心参数之后执行的扩展方法
     *
     * @param subTask 子任务对象
     */
    public abstract void afterTransferSubTaskCoreAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn);

    /**
     * 转换子任务信息参数之后执行的扩展方法
     *
     * @param subTask 子任务对象
     */
    public abstract void afterTransferSubTaskInfoAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn);

    /**
     * 转换子任务对象之后执行的扩展方法
     *
     * @param subTask      子任务对象
     * @param subTaskDyn 子任务DynamicObject
     */
    public abstract void afterConvert2SubTaskDyn(WTCSubTaskEntity subTask, DynamicObject subTaskDyn);

    /**
     * 扩展方法
     */
    public abstract void afterConvert2SubTask(DynamicObject subTaskDyn, WTCSubTaskEntity subTask);

    /**
     * 扩展方法
     */
    public abstract void afterConvert2SubTask(WTCShardingTask shardingTask, WTCSubTaskEntity subTask);

    @Override
    public void transferTaskAttribute(WTCTaskEntity task, DynamicObject taskDyn, boolean transferID) {
        // The default copy runs first so the hook sees a fully populated DynamicObject and can
        // override individual fields.
        setTaskDynAttribute(task, taskDyn, transferID);
        afterTransferTaskAttribute(task, taskDyn);
    }

    @Override
    public DynamicObject convert2TaskDyn(WTCTaskEntity task, String taskEntityNumber) {
        // Starts from an empty object built from the entity's metadata, so any field the setters
        // and hook do not write keeps the entity's default value.
        DynamicObject dyn = getDynByEntityNumber(taskEntityNumber);
        // Passes true so the entity id is written; a fresh object would otherwise carry no id.
        transferTaskAttribute(task, dyn, true);
        afterConvert2TaskDyn(task, dyn);
        return dyn;
    }

    @Override
    public WTCTaskEntity convert2Task(DynamicObject taskDyn) {
        // The subclass supplies the concrete entity, and it is filled only from taskDyn, so fields
        // absent from the stored object keep whatever generateTask set.
        WTCTaskEntity task = generateTask();
        setTaskAttribute(taskDyn, task);
        afterConvert2Task(taskDyn, task);
        return task;
    }

    @Override
    public WTCTaskEntity convert2Task(WTCTaskRequest request) {
        WTCTaskEntity task = generateTask();
        // 设置任务基础核心信息
        task.setId(request.getTaskId());
        // The "number" request parameter is optional; without it the task id is used as text, so
        // taskId 1001 gives number "1001".
        Object number = request.getParam("number");
        if (number == null) {
            number = String.valueOf(request.getTaskId());
        }
        task.setNumber(number.toString());

        // When no "name" parameter is given, the category stands in as the name.
        Object name = request.getParam("name");
        if (name == null) {
            name = request.getCategory();
        }
        task.setName(name.toString());

        task.setTaskId(request.getTaskId());
        task.setVersion(request.getVersion());
        task.setSource(WTCSource.from(request.getSource()));
        task.setCategory(request.getCategory());

        // 设置任务附加信息
        task.setHasSubTask(false);
        // One timestamp is shared, so the start, refresh and create times of a new task are
        // identical.
        Date now = new Date();
        task.setStartDate(now);
        task.setEndDate(null);
        // A new task starts as NEW with no subtasks, zero cost and zero progress; the counters are
        // filled in later as subtasks are created and finish.
        task.setTaskStatus(WTCTaskStatus.NEW);
        task.setTimeCost(0L);
        task.setTaskDesc("");
        task.setTotalSubTask(0);
        task.setFinishedSubTask(0);
        task.setRefreshTime(now);
        task.setProgress(BigDecimal.ZERO);
        task.setCreatorId(request.getCreatorId());
        task.setCreateTime(now);

        // The hook runs last and can replace any of the defaults above.
        afterConvert2Task(request, task);
        return task;
    }

    @Override
    public void transferSubTaskAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn, boolean transferID) {
        // Core fields (id, taskid, index) are written before the info fields, and each step has
        // its own hook, so the hook order is core, info, and then the overall one.
        transferSubTaskCoreAttribute(subTask, subTaskDyn, transferID);
        transferSubTaskInfoAttribute(subTask, subTaskDyn);
        afterTransferSubTaskAttribute(subTask, subTaskDyn);
    }

    @Override
    public void transferSubTaskCoreAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn, boolean transferID) {
        setSubTaskDynCoreAttribute(subTask, subTaskDyn, transferID);
        afterTransferSubTaskCoreAttribute(subTask, subTaskDyn);
    }

    @Override
    public void transferSubTaskInfoAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn) {
        setSubTaskDynInfoAttribute(subTask, subTaskDyn);
        afterTransferSubTaskInfoAttribute(subTask, subTaskDyn);
    }

    @Override
    public DynamicObject convert2SubTaskDyn(WTCSubTaskEntity subTask, String subTaskEntityNumber) {
        DynamicObject dyn = getDynByEntityNumber(subTaskEntityNumber);
        // Passes true so the subtask id is copied onto the freshly created object.
        transferSubTaskAttribute(subTask, dyn, true);
        afterConvert2SubTaskDyn(subTask, dyn);
        return dyn;
    }

    @Override
    public WTCSubTaskEntity convert2SubTask(DynamicObject subTaskDyn) {
        WTCSubTaskEntity subTask = generateSubTask();
        setSubTaskAttribute(subTaskDyn, subTask);
        afterConvert2SubTask(subTaskDyn, subTask);
        return subTask;
    }

    @Override
    public WTCSubTaskEntity convert2SubTask(WTCShardingTask shardingTask) {
        // Only the fields needed for tracking are set here, and the id, parent task id and index
        // all come from the sharding result.
        WTCSubTaskEntity subTask = generateSubTask();
        // 冗余的属性初始化，其余属性可直接在子任务对象中获取，无需再进行转换
        Date now = new Date();
        subTask.setId(shardingTask.getSubTaskId());
        subTask.setTaskId(shardingTask.getTaskId());
        subTask.setStartDate(now); // 子任务开始的起始时间视为子任务入队时间
        subTask.setEndDate(null);
        // Every subtask from a sharding result starts as NEW with no end date.
        subTask.setSubTaskStatus(WTCSubTaskStatus.NEW);
        subTask.setRefreshTime(now);
        subTask.setIndex(shardingTask.getIndex());

        afterConvert2SubTask(shardingTask, subTask);
        return subTask;
    }

    @Override
    public WTCTaskDispatchRequest convert2WTCTaskDispatchRequest(WTCShardingTask sharding, WTCTaskRequest request) {
        // Wraps both objects together without copying or checking them.
        WTCTaskDispatchRequest dispatchRequest = new WTCTaskDispatchRequest();
        dispatchRequest.setShardingTask(sharding);
        dispatchRequest.setTaskRequest(request);
        return dispatchRequest;
    }

}
