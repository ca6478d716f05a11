/*
 * Stores the main tasks, sub-tasks and per-person task details of one calculation category. Each
 * kind lives in its own entity, whose number the subclass constructor fixes. Every operation
 * builds an HRBaseServiceHelper for the right entity and maps records through the converter set on
 * the repository, so setWTCTaskConverter must be called before any mapping call. Updates load the
 * stored record, copy the entity's fields onto it and write it back. Detail operations use a
 * separate calculation converter when one is set, and otherwise the task converter cast to
 * WTCCalTaskConverter.
 */
package kd.wtc.wtbs.business.task.repository.std;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.converter.std.WTCCalTaskConverter;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;

/**
 * 考勤计算类任务仓库：主任务、子任务、任务明细各存于本类别的实体中
 */
public abstract class WTCCalTaskRepository implements WTCTaskRepository {

    /**
     * Entity numbers are fixed at construction and used to create a new helper for each call; no
     * helper is cached.
     */
    private final String taskEntityNumber;
    private final String subTaskEntityNumber;
    private final String taskDetailEntityNumber;

    /**
     * Null until setWTCTaskConverter is called. Every method that maps entities goes through it
     * and throws NullPointerException while it is missing.
     */
    private WTCTaskConverter converter;
    /**
     * Optional; while null, detail mapping falls back to converter, as getWTCCalTaskConverter
     * shows.
     */
    private WTCCalTaskConverter calTaskConverter;

    protected WTCCalTaskRepository(String taskEntityNumber, String subTaskEntityNumber, String taskDetailEntityNumber) {
        this.taskEntityNumber = taskEntityNumber;
        this.subTaskEntityNumber = subTaskEntityNumber;
        this.taskDetailEntityNumber = taskDetailEntityNumber;
    }

    @Override
    public void saveTask(WTCTaskEntity task) {
        // Builds a fresh record through convert2TaskDyn and saves it; no existing record is looked
        // up first.
        new HRBaseServiceHelper(taskEntityNumber).saveOne(getWTCTaskConverter().convert2TaskDyn(task, taskEntityNumber));
    }

    /**
     * Copies the entity onto the stored record, so fields the entity does not carry (such as
     * matchstatus) keep their values.
     */
    @Override
    public void updateTask(WTCTaskEntity task) {
        // A record with this taskId must already exist, for example from saveTask; the lookup uses
        // taskId, not id, and no extra filter.
        DynamicObject taskDyn = loadTaskDynByTaskId(task.getTaskId(), NO_CUSTOM_CONDITION);
        getWTCTaskConverter().transferTaskAttribute(task, taskDyn, false);
        updateTaskDyn(taskDyn);
    }

    @Override
    public WTCTaskEntity loadTaskByTaskId(long taskId, QFilter customCondition) {
        DynamicObject taskDyn = loadTaskDynByTaskId(taskId, customCondition);
        // A missing record yields null rather than an exception, and the converter is not touched
        // in that case.
        return taskDyn == null ? null : getWTCTaskConverter().convert2Task(taskDyn);
    }

    public DynamicObject loadTaskDynByTaskId(long taskId, QFilter customCondition) {
        // Matches taskid together with the optional extra condition.
        return new HRBaseServiceHelper(taskEntityNumber).loadDynamicObject(filters(new QFilter("taskid", "=", taskId), customCondition));
    }

    public void updateTaskDyn(DynamicObject taskDyn) {
        new HRBaseServiceHelper(taskEntityNumber).updateOne(taskDyn);
    }

    @Override
    public void batchSaveSubTask(List<WTCSubTaskEntity> subTaskList) {
        // Converts all sub-tasks first, then saves them in one call, so nothing is written if a
        // conversion throws.
        DynamicObject[] subTaskDyns = subTaskList.stream()
                .map(subTask -> getWTCTaskConverter().convert2SubTaskDyn(subTask, subTaskEntityNumber))
                .toArray(DynamicObject[]::new);
        new HRBaseServiceHelper(subTaskEntityNumber).save(subTaskDyns);
    }

    @Override
    public List<WTCSubTaskEntity> batchLoadSubTaskByTaskId(long taskId, QFilter customCondition) {
        DynamicObject[] subTaskDyns = new HRBaseServiceHelper(subTaskEntityNumber)
                .loadDynamicObjectArray(filters(new QFilter("taskid", "=", taskId), customCondition));
        // Keeps the order of the loaded array; no sorting by shard index happens here.
        return Arrays.stream(subTaskDyns).map(subTaskDyn -> getWTCTaskConverter().convert2SubTask(subTaskDyn))
                .collect(Collectors.toList());
    }

    @Override
    public WTCSubTaskEntity loadSubTaskByTaskId(long subTaskId) {
        DynamicObject subTaskDyn = loadSubTaskDynByTaskId(subTaskId);
        return subTaskDyn == null ? null : getWTCTaskConverter().convert2SubTask(subTaskDyn);
    }

    @Override
    public DynamicObject loadSubTaskDynByTaskId(long subTaskId) {
        // Filters on the sub-task's primary id field.
        return new HRBaseServiceHelper(subTaskEntityNumber).loadDynamicObject(new QFilter[]{new QFilter("id", "=", subTaskId)});
    }

    @Override
    public void updateSubTaskDyn(DynamicObject subTaskDyn) {
        new HRBaseServiceHelper(subTaskEntityNumber).updateOne(subTaskDyn);
    }

    @Override
    public void updateSubTask(WTCSubTaskEntity subTask) {
        // The record must exist. Only the core attributes are copied, so any other fields on the
        // stored record are left alone.
        DynamicObject subTaskDyn = loadSubTaskDynByTaskId(subTask.getId());
        getWTCTaskConverter().transferSubTaskCoreAttribute(subTask, subTaskDyn, false);
        updateSubTaskDyn(subTaskDyn);
    }

    public void batchSaveTaskDetail(List<WTCCalTaskDetailEntity> taskDetailList) {
        // Uses the calculation converter, which may be a different object from the task converter.
        DynamicObject[] taskDetailDyns = taskDetailList.stream()
                .map(taskDetail -> getWTCCalTaskConverter().convert2TaskDetailDyn(taskDetail, taskDetailEntityNumber))
                .toArray(DynamicObject[]::new);
        new HRBaseServiceHelper(taskDetailEntityNumber).save(taskDetailDyns);
    }

    /**
     * A subTaskId of 0 loads the details of every sub-task of the task.
     */
    public List<WTCCalTaskDetailEntity> batchLoadTaskDetailByTaskIdAndSubTaskId(long taskId, long subTaskId, QFilter customCondition) {
        QFilter qFilter = new QFilter("taskid", "=", taskId);
        // Example: taskId 5 with subTaskId 0 filters on taskid = 5 alone, while subTaskId 9 adds
        // subtaskid = 9.
        if (subTaskId != 0L) {
            qFilter = qFilter.and(new QFilter("subtaskid", "=", subTaskId));
        }
        DynamicObject[] taskDetailDyns = new HRBaseServiceHelper(taskDetailEntityNumber).loadDynamicObjectArray(filters(qFilter, customCondition));
        return toTaskDetailList(taskDetailDyns);
    }

    public List<WTCCalTaskDetailEntity> batchLoadTaskDetailByPK(Object[] pks) {
        return toTaskDetailList(batchLoadTaskDetailDynByPK(pks));
    }

    public DynamicObject[] batchLoadTaskDetailDynByPK(Object[] pks) {
        return new HRBaseServiceHelper(taskDetailEntityNumber).loadDynamicObjectArray(pks);
    }

    /**
     * Writes the info fields of the given detail (state, dates, error) onto every stored detail the
     * filter matches.
     */
    public void updateTaskDetailInfoByCustomQFilter(WTCCalTaskDetailEntity taskDetail, QFilter qFilter) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(taskDetailEntityNumber);
        // Only the given filter is applied, with no taskid match added, so its scope is wholly the
        // caller's.
        DynamicObject[] taskDetailDyns = helper.loadDynamicObjectArray(new QFilter[]{qFilter});
        for (DynamicObject taskDetailDyn : taskDetailDyns) {
            // The same source detail is copied onto each matched record. Only the info step runs,
            // so the core and permission fields of those records stay as stored.
            getWTCCalTaskConverter().transferTaskDetailDynInfoAttribute(taskDetail, taskDetailDyn);
        }
        // One update call covers every matched row; if the filter matched nothing, an empty array
        // is passed.
        helper.update(taskDetailDyns);
    }

    public void batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(List<WTCCalTaskDetailEntity> taskDetailList) {
        for (WTCCalTaskDetailEntity taskDetail : taskDetailList) {
            // One load and one update per entry, so N details cost N round trips. Each entry's
            // info fields go to the rows with the same attfile in the same sub-task.
            updateTaskDetailInfoByCustomQFilter(taskDetail, new QFilter("attfile", "=", taskDetail.getAttFileId())
                    .and("subtaskid", "=", taskDetail.getSubTaskId()));
        }
    }

    public void batchUpdateTaskDetailInfoBySubTaskIdAndAttFileBoId(List<WTCCalTaskDetailEntity> taskDetailList) {
        for (WTCCalTaskDetailEntity taskDetail : taskDetailList) {
            // Same as the attfile variant, but it matches rows on the attfileboid field.
            updateTaskDetailInfoByCustomQFilter(taskDetail, new QFilter("attfileboid", "=", taskDetail.getAttFileBoId())
                    .and("subtaskid", "=", taskDetail.getSubTaskId()));
        }
    }

    private List<WTCCalTaskDetailEntity> toTaskDetailList(DynamicObject[] taskDetailDyns) {
        // Sized to the record count; an empty array gives an empty list.
        List<WTCCalTaskDetailEntity> taskDetailList = new ArrayList<>(taskDetailDyns.length);
        for (DynamicObject taskDetailDyn : taskDetailDyns) {
            taskDetailList.add(getWTCCalTaskConverter().convert2TaskDetail(taskDetailDyn));
        }
        return taskDetailList;
    }

    private static QFilter[] filters(QFilter qFilter, QFilter customCondition) {
        // A null condition is left out of the array rather than passed on, so callers may pass
        // NO_CUSTOM_CONDITION.
        return customCondition == null ? new QFilter[]{qFilter} : new QFilter[]{qFilter, customCondition};
    }

    @Override
    public WTCTaskConverter getWTCTaskConverter() {
        return converter;
    }

    @Override
    public void setWTCTaskConverter(WTCTaskConverter converter) {
        this.converter = converter;
    }

    /**
     * Falls back to the task converter, which for these categories is a calculation converter.
     */
    public WTCCalTaskConverter getWTCCalTaskConverter() {
        // While calTaskConverter is unset, a task converter that is not a WTCCalTaskConverter
        // makes this cast throw ClassCastException.
        return calTaskConverter != null ? calTaskConverter : (WTCCalTaskConverter) converter;
    }

    public void setWTCCalTaskConverter(WTCCalTaskConverter calTaskConverter) {
        this.calTaskConverter = calTaskConverter;
    }
}
