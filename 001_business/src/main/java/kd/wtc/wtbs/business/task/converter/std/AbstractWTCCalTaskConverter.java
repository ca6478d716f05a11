/*
 * Calculation-task layer of the converter hierarchy. It supplies the calculation entity types and
 * fills their statistics fields inside the base converter's task and sub-task hooks. For task
 * details it adds its own pipeline: each transfer step runs a shared setter, then an abstract
 * hook, and the full transfer runs the core, permission and info steps in that order before the
 * overall hook. Subclasses must implement the seven abstract detail hooks. Most overrides here
 * cast the base types to the calculation types, so an entity of another type fails with
 * ClassCastException.
 */
package kd.wtc.wtbs.business.task.converter.std;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.IDService;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.AbstractWTCTaskConverter;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;

/**
 * 考勤计算任务转换器抽象类：任务、子任务带统计字段，另有按人员的任务明细
 */
public abstract class AbstractWTCCalTaskConverter extends AbstractWTCTaskConverter implements WTCCalTaskConverter {

    /**
     * Called last by transferTaskDetailDynAttribute, after the core, permission and info steps
     * have all run.
     */
    public abstract void afterTransferTaskDetailDynAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    /**
     * Runs right after setTaskDetailDynCoreAttribute, so it can adjust or add to what the shared
     * core setter wrote.
     */
    public abstract void afterTransferTaskDetailDynCoreAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    public abstract void afterTransferTaskDetailDynPermAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    public abstract void afterTransferTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    /**
     * Runs after the full transfer in convert2TaskDetailDyn, only for records built new there.
     */
    public abstract void afterConvert2TaskDetailDyn(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn);

    /**
     * Runs after a stored detail record has been read into a fresh entity by convert2TaskDetail.
     */
    public abstract void afterConvert2TaskDetail(DynamicObject taskDetailDyn, WTCCalTaskDetailEntity taskDetail);

    /**
     * Runs when a detail is built from a shard object. The entity already has its id, taskId and
     * subTaskId, and the subclass fills the rest from the shard object.
     */
    public abstract void afterConvert2TaskDetail(Object shardingDetail, WTCCalTaskDetailEntity taskDetail);

    @Override
    public WTCTaskEntity generateTask() {
        return new WTCCalTaskEntity();
    }

    @Override
    public WTCSubTaskEntity generateSubTask() {
        return new WTCCalSubTaskEntity();
    }

    @Override
    public WTCCalTaskDetailEntity generateTaskDetail() {
        return new WTCCalTaskDetailEntity();
    }

    @Override
    public void afterTransferTaskAttribute(WTCTaskEntity task, DynamicObject taskDyn) {
        // Copies the calculation fields onto the record; the cast needs a task created by
        // generateTask here.
        setCalTaskDynAttribute((WTCCalTaskEntity) task, taskDyn);
    }

    @Override
    public void afterConvert2TaskDyn(WTCTaskEntity task, DynamicObject taskDyn) {
    }

    @Override
    public void afterConvert2Task(DynamicObject taskDyn, WTCTaskEntity task) {
        // Reads the calculation fields back from the stored record into the WTCCalTaskEntity.
        setCalTaskAttribute(taskDyn, (WTCCalTaskEntity) task);
    }

    @Override
    public void afterConvert2Task(WTCTaskRequest request, WTCTaskEntity task) {
        // Only a calculation request carries the calculation period.
        if (request instanceof WTCTaskRequestStd) {
            WTCCalTaskEntity calTask = (WTCCalTaskEntity) task;
            // For any other request type the calculation dates stay as the new entity has them.
            calTask.setCalStartDate(((WTCTaskRequestStd) request).getStartDate());
            calTask.setCalEndDate(((WTCTaskRequestStd) request).getEndDate());
        }
    }

    @Override
    public void afterTransferSubTaskAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn) {
    }

    @Override
    public void afterTransferSubTaskCoreAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn) {
        // For sub-tasks, only the core and info steps add calculation fields; the general
        // attribute hook above does nothing.
        setCalSubTaskDynCoreAttribute((WTCCalSubTaskEntity) subTask, subTaskDyn);
    }

    @Override
    public void afterTransferSubTaskInfoAttribute(WTCSubTaskEntity subTask, DynamicObject subTaskDyn) {
        setCalSubTaskDynInfoAttribute((WTCCalSubTaskEntity) subTask, subTaskDyn);
    }

    @Override
    public void afterConvert2SubTaskDyn(WTCSubTaskEntity subTask, DynamicObject subTaskDyn) {
    }

    @Override
    public void afterConvert2SubTask(DynamicObject subTaskDyn, WTCSubTaskEntity subTask) {
        // Reads the sub-task's calculation fields back from the stored record.
        setCalSubTaskAttribute(subTaskDyn, (WTCCalSubTaskEntity) subTask);
    }

    /**
     * Totals of a new sub-task come from its shard: one detail row per attendance file, and the
     * distinct persons among them.
     */
    @Override
    public void afterConvert2SubTask(WTCShardingTask shardingTask, WTCSubTaskEntity subTask) {
        WTCCalSubTaskEntity calSubTask = (WTCCalSubTaskEntity) subTask;
        List<Object> details = shardingTask.getTaskShardingDetails();
        // Example: a shard whose three detail rows belong to persons A, A and B gives totalAttFile
        // 3 and totalAttPerson 2. An empty shard gives 0 and 0.
        calSubTask.setTotalAttFile(details.size());
        // Every shard detail must be a WTCTaskCalShardingDetail, or the cast fails. Persons are
        // told apart by the equals of their id, and the long count is narrowed to int.
        calSubTask.setTotalAttPerson((int) details.stream()
                .map(detail -> ((WTCTaskCalShardingDetail) detail).getAttPersonId()).distinct().count());
    }

    @Override
    public void transferTaskDetailDynAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn, boolean fillId) {
        // The order matters. The core step, which receives fillId, comes first, then permission
        // and info, so the overall hook sees a record that has been filled in.
        transferTaskDetailDynCoreAttribute(taskDetail, taskDetailDyn, fillId);
        transferTaskDetailDynPermAttribute(taskDetail, taskDetailDyn);
        transferTaskDetailDynInfoAttribute(taskDetail, taskDetailDyn);
        afterTransferTaskDetailDynAttribute(taskDetail, taskDetailDyn);
    }

    @Override
    public void transferTaskDetailDynCoreAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn, boolean fillId) {
        setTaskDetailDynCoreAttribute(taskDetail, taskDetailDyn, fillId);
        afterTransferTaskDetailDynCoreAttribute(taskDetail, taskDetailDyn);
    }

    @Override
    public void transferTaskDetailDynPermAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setTaskDetailDynPermAttribute(taskDetail, taskDetailDyn);
        afterTransferTaskDetailDynPermAttribute(taskDetail, taskDetailDyn);
    }

    @Override
    public void transferTaskDetailDynInfoAttribute(WTCCalTaskDetailEntity taskDetail, DynamicObject taskDetailDyn) {
        setTaskDetailDynInfoAttribute(taskDetail, taskDetailDyn);
        afterTransferTaskDetailDynInfoAttribute(taskDetail, taskDetailDyn);
    }

    @Override
    public DynamicObject convert2TaskDetailDyn(WTCCalTaskDetailEntity taskDetail, String taskDetailEntry) {
        // Starts from an empty record of the given detail entity and always passes fillId true.
        DynamicObject dyn = getDynByEntityNumber(taskDetailEntry);
        transferTaskDetailDynAttribute(taskDetail, dyn, true);
        afterConvert2TaskDetailDyn(taskDetail, dyn);
        return dyn;
    }

    @Override
    public WTCCalTaskDetailEntity convert2TaskDetail(DynamicObject taskDetailDyn) {
        // Uses generateTaskDetail, so a subclass that overrides it gets its own detail type back.
        WTCCalTaskDetailEntity taskDetail = generateTaskDetail();
        setTaskDetailAttribute(taskDetailDyn, taskDetail);
        afterConvert2TaskDetail(taskDetailDyn, taskDetail);
        return taskDetail;
    }

    @Override
    public WTCCalTaskDetailEntity convert2TaskDetail(long taskId, long subTaskId, Object shardingParam) {
        WTCCalTaskDetailEntity taskDetail = generateTaskDetail();
        // Draws one new id from the platform id service per call, so building many details costs
        // one id request each.
        taskDetail.setId(IDService.get().genLongIds(1)[0]);
        taskDetail.setTaskId(taskId);
        taskDetail.setSubTaskId(subTaskId);
        afterConvert2TaskDetail(shardingParam, taskDetail);
        return taskDetail;
    }
}
