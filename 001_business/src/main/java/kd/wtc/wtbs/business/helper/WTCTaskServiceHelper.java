/*
 * Static entry point for task dispatch, status checks, state changes, and loading and updating
 * main tasks, subtasks and task details, keyed by a task category string. Each method resolves the
 * category's repository, converter or object factory through WTCTaskInstanceHelper and then
 * delegates to it. Status changes go through WTCTaskStateTransfer rather than direct repository
 * writes. checkFinish joins isFinished to the ALL_FINISHED transition and the category's optional
 * callback. Task-detail methods first obtain the repository from getCalTaskRepository, which
 * attaches the category converter before the repository is used.
 */
package kd.wtc.wtbs.business.helper;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.task.WTCTaskService;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.common.WTCTaskStateTransfer;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.converter.std.WTCCalTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.TaskFinishedCallBack;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.WTCCalTaskRepository;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * 任务服务类
 */
public class WTCTaskServiceHelper {
    /**
     * 任务分发
     *
     * @param wtcTaskRequest 分发请求
     */
    public static void dispatch(WTCTaskRequest wtcTaskRequest) {
        // The service bean is looked up by name on every call, and the request is set on it before
        // dispatch, so dispatch works from state held in the bean; calling dispatch without
        // setRequest would use whatever request the bean already holds.
        WTCTaskService wtcTaskService = WTCAppContextHelper.getBean("wtcTaskService", WTCTaskService.class);
        wtcTaskService.setRequest(wtcTaskRequest);
        wtcTaskService.dispatch();
    }

    /**
     * 任务是否停止
     *
     * @param taskCategory 计算任务方案
     * @param taskId       主任务id
     * @return boolean
     */
    public static boolean isStop(String taskCategory, Long taskId) {
        // Unlike the other loaders, this reaches the repository through the category's object
        // factory; a null custom condition means the task is loaded by id alone.
        WTCTaskRepository repository = WTCTaskInstanceHelper.getObjectFactory(taskCategory).getRepository();
        WTCTaskEntity wtcTaskEntity = repository.loadTaskByTaskId(taskId, null);
        // TERMINATING also counts as stopped, so a task that is still being shut down already
        // reports true.
        return wtcTaskEntity.getTaskStatus() == WTCTaskStatus.TERMINATED ||
                wtcTaskEntity.getTaskStatus() == WTCTaskStatus.TERMINATING;
    }

    /**
     * 终止任务
     *
     * @param taskCategory 计算任务方案
     * @param taskId       主任务id
     */
    public static void terminate(String taskCategory, Long taskId) {
        // The outcome of the transfer is not passed back to the caller.
        WTCTaskStateTransfer.transferToSpecialState(taskId, WTCTaskStatus.TERMINATED, taskCategory);
    }

    /**
     * 是否全部完成
     *
     * @param taskCategory 计算任务
     * @param taskId       主任务
     * @return boolean
     */
    public static boolean isFinished(String taskCategory, Long taskId) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        // These four filters keep only subtasks that are not in one of the four end states:
        // FINISHED, ERROR, TERMINATED or DISPATCH_FAILED. Example: if subtasks are FINISHED and
        // ERROR, the query returns nothing and the result is true. If one subtask is in some other
        // status, the list has one entry and the result is false. A task with no subtasks at all
        // also gives true.
        QFilter qFilter1 = new QFilter("subtaskstatus", "!=", WTCSubTaskStatus.FINISHED);
        QFilter qFilter2 = new QFilter("subtaskstatus", "!=", WTCSubTaskStatus.ERROR);
        QFilter qFilter3 = new QFilter("subtaskstatus", "!=", WTCSubTaskStatus.TERMINATED);
        QFilter qFilter4 = new QFilter("subtaskstatus", "!=", WTCSubTaskStatus.DISPATCH_FAILED);
        QFilter and = qFilter1.and(qFilter2).and(qFilter3).and(qFilter4);
        List<WTCSubTaskEntity> wtcSubTaskEntities = repository.batchLoadSubTaskByTaskId(taskId, and);
        return wtcSubTaskEntities.isEmpty();
    }

    /**
     * 主任务检查任务是否全部完成
     *
     * @param taskCategory 计算任务
     * @param taskId       主任务
     */
    public static void checkFinish(String taskCategory, Long taskId) {
        // The state transfer runs before the callback, so the callback is reached only after the
        // transfer call returns. Nothing here records that the callback already ran, so each call
        // that finds the task finished repeats both steps.
        if (isFinished(taskCategory, taskId)) {
            WTCTaskStateTransfer.transferToSpecialState(taskId, WTCTaskStatus.ALL_FINISHED, taskCategory);
            taskFinishedCallBack(taskId, taskCategory);
        }
    }

    /**
     * 主任务完成后的回调方法
     *
     * @param taskId    主任务id
     * @param taskCategory 计算任务
     */
    private static void taskFinishedCallBack(Long taskId, String taskCategory) {
        TaskFinishedCallBack taskFinishedCallBack = WTCTaskInstanceHelper.getObjectFactory(taskCategory)
                .getTaskFinishedCallBack();
        // A category may define no callback; null simply means nothing extra is done.
        if (taskFinishedCallBack != null) {
            taskFinishedCallBack.finishedCallBack(taskId);
        }
    }

    /**
     * 更新主任务
     *
     * @param taskCategory   任务方案
     * @param wtcTaskEntity 主任务
     */
    public static void updateTask(String taskCategory, WTCTaskEntity wtcTaskEntity) {
        // The repository comes from getCalTaskRepository, so the category converter is already
        // attached when the task is written.
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        repository.updateTask(wtcTaskEntity);
    }

    /**
     * 更新子任务
     *
     * @param taskCategory      任务方案
     * @param wtcSubTaskEntity 子任务
     */
    public static void updateTaskSub(String taskCategory, WTCSubTaskEntity wtcSubTaskEntity) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        WTCSubTaskStatus subTaskStatus = wtcSubTaskEntity.getSubTaskStatus();
        // A non-null subtask status sends the whole entity through the state transfer, so status
        // changes follow the transfer's rules. With a null status, only a plain repository update
        // of the subtask's fields is done.
        if (subTaskStatus != null) {
            WTCTaskStateTransfer.transferToSpecialStateSub(Long.valueOf(wtcSubTaskEntity.getId()), Long.valueOf(wtcSubTaskEntity.getTaskId()), wtcSubTaskEntity, taskCategory);
        } else {
            repository.updateSubTask(wtcSubTaskEntity);
        }
    }

    /**
     * 更改子任务状态
     *
     * @param subTaskId        子任务id
     * @param wtcSubTaskStatus 任务状态
     * @param request          任务请求
     * @return boolean
     */
    public static boolean transferToSpecialStateSub(Long subTaskId, WTCSubTaskStatus wtcSubTaskStatus, WTCTaskRequest request) {
        // Thin pass-through that returns the transfer's boolean result unchanged.
        return WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, wtcSubTaskStatus, request);
    }

    /**
     * 更改子任务状态
     *
     * @param subTaskId        子任务id
     * @param taskId           主任务id
     * @param wtcSubTaskStatus 任务状态
     * @param taskCategory     任务方案
     * @return boolean
     */
    public static boolean transferToSpecialStateSub(Long subTaskId, Long taskId, WTCSubTaskStatus wtcSubTaskStatus, String taskCategory) {
        // Same pass-through, but identified by subtask id, main task id and category instead of a
        // request.
        return WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, taskId, wtcSubTaskStatus, taskCategory);
    }

    /**
     * 根据主任务Id，加载主任务信息
     *
     * @param taskCategory    任务方案
     * @param taskId          主任务id
     * @param customCondition 自定义查询条件
     * @return {@link WTCCalTaskEntity}
     */
    public static WTCCalTaskEntity loadTaskByTaskId(String taskCategory, long taskId, QFilter customCondition) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        // The cast requires this category's repository to return a WTCCalTaskEntity; any other
        // subtype throws ClassCastException.
        return (WTCCalTaskEntity) repository.loadTaskByTaskId(taskId, customCondition);
    }

    /**
     * 根据主任务Id，加载主任务信息
     *
     * @param taskCategory 任务方案
     * @param taskId       主任务id
     * @return {@link WTCCalTaskEntity}
     */
    public static WTCCalTaskEntity loadTaskByTaskId(String taskCategory, long taskId) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        return (WTCCalTaskEntity) repository.loadTaskByTaskId(taskId, null);
    }

    /**
     * 通过子任务Id获取子任务信息
     *
     * @param taskCategory 任务方案
     * @param subTaskId    子任务id
     * @return {@link WTCCalSubTaskEntity}
     */
    public static WTCCalSubTaskEntity loadSubTaskById(String taskCategory, long subTaskId) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        // The subtask id is handed to the repository's loadSubTaskByTaskId, and the result is cast
        // to WTCCalSubTaskEntity.
        return (WTCCalSubTaskEntity) repository.loadSubTaskByTaskId(subTaskId);
    }

    /**
     * 根据主任务Id，获取子任务信息
     *
     * @param taskCategory    任务方案
     * @param taskId          主任务id
     * @param customCondition 自定义查询条件
     * @return {@link WTCCalSubTaskEntity}
     */
    public static List<WTCCalSubTaskEntity> batchLoadSubTaskByTaskId(String taskCategory, long taskId, QFilter customCondition) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        List<WTCSubTaskEntity> subTaskList = repository.batchLoadSubTaskByTaskId(taskId, customCondition);
        // Each element is cast as the stream is collected, so one element of another subtype fails
        // the whole call.
        return subTaskList.stream().map(subTask -> (WTCCalSubTaskEntity)subTask).collect(Collectors.toList());
    }

    /**
     * 根据主任务id，子任务id获取任务单据详情
     *
     * @param taskCategory    任务方案
     * @param taskId          主任务id
     * @param subTaskId       子任务id
     * @param customCondition 自定义查询条件
     * @return {@link WTCCalTaskDetailEntity}
     */
    public static List<WTCCalTaskDetailEntity> batchLoadTaskDetailByTaskIdAndSubTaskId(String taskCategory, long taskId, long subTaskId, QFilter customCondition) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        // getCalTaskRepository has already set the converter through setWTCCalTaskConverter. This
        // line also sets the same category converter through setWTCTaskConverter before the detail
        // load.
        repository.setWTCTaskConverter(WTCTaskInstanceHelper.getConverter(taskCategory));
        return repository.batchLoadTaskDetailByTaskIdAndSubTaskId(taskId, subTaskId, customCondition);
    }

    /**
     * 根据任务详情id获取任务单据详情
     *
     * @param taskCategory 任务方案
     * @param detailId     任务详情id
     * @return {@link WTCCalTaskDetailEntity}
     */
    public static WTCCalTaskDetailEntity loadWTCCalTaskDetailEntity(String taskCategory, long detailId) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        // The single id is wrapped in a one-element array for the batch load. An empty result
        // gives null; otherwise the first element is returned.
        List<WTCCalTaskDetailEntity> detailList = repository.batchLoadTaskDetailByPK(new Object[]{detailId});
        if (detailList.size() == 0) {
            return null;
        } else {
            return detailList.get(0);
        }
    }

    /**
     * 批量任务单据详情转为查询条件
     *
     * @param taskCategory 任务方案
     * @param taskId       主任务id
     * @return {@link Map}
     */
    public static List<Map<String, Object>> batchTaskDetailByTaskIdToMap(String taskCategory, long taskId) {
        // Passes 0 as the subtask id and the repository's NO_CUSTOM_CONDITION constant; how a zero
        // subtask id is treated is up to the repository.
        List<WTCCalTaskDetailEntity> taskDetails = batchLoadTaskDetailByTaskIdAndSubTaskId(taskCategory, taskId,
                0, WTCTaskRepository.NO_CUSTOM_CONDITION);
        return taskDetails.stream().map(tieTaskDetail -> {
            // One new HashMap per detail, 17 keys, in the same order as the detail list. Several
            // keys differ from the getters that fill them, e.g. depEmpJobId from
            // getAttPersonJobId, position from getPositionId, agreedWorkplace from
            // getAgreedLocationId. A null getter result is stored as a null value.
            Map<String, Object> reqMap = Maps.newHashMap();
            reqMap.put("attPersonId", tieTaskDetail.getAttPersonId());
            reqMap.put("attFileId", tieTaskDetail.getAttFileId());
            reqMap.put("attFileBoId", tieTaskDetail.getAttFileBoId());
            reqMap.put("attTagId", tieTaskDetail.getAttTagId());
            reqMap.put("depEmpJobId", tieTaskDetail.getAttPersonJobId());
            reqMap.put("position", tieTaskDetail.getPositionId());
            reqMap.put("job", tieTaskDetail.getJobId());
            reqMap.put("managingScopeId", tieTaskDetail.getManagingScopeId());
            reqMap.put("company", tieTaskDetail.getCompanyId());
            reqMap.put("adminorg", tieTaskDetail.getAdminOrgId());
            reqMap.put("agreedWorkplace", tieTaskDetail.getAgreedLocationId());
            reqMap.put("org", tieTaskDetail.getOrgId());
            reqMap.put("affiliateAdminOrg", tieTaskDetail.getAffiliateAdminOrgId());
            reqMap.put("empGroup", tieTaskDetail.getEmpGroupId());
            reqMap.put("dependency", tieTaskDetail.getDependencyId());
            reqMap.put("dependencyType", tieTaskDetail.getDependencyTypeId());
            reqMap.put("workplace", tieTaskDetail.getWorkplaceId());
            return reqMap;
        }).collect(Collectors.toList());
    }


    /**
     * 批量加载主键对应的数据动态对象
     *
     * @param taskCategory 任务方案
     * @param pks          要加载的主键
     * @return {@link DynamicObject[]}
     */
    public static DynamicObject[] batchLoadTaskDetailDynByPK(String taskCategory, Object[] pks) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        // Primary keys go straight to the repository, which returns raw DynamicObjects instead of
        // converted entities.
        return repository.batchLoadTaskDetailDynByPK(pks);
    }

    /**
     * Every method that needs calculation-task specifics goes through here. Both the repository
     * and the converter are cast to their calculation-task types, so a category registered with
     * other types throws ClassCastException. The converter is set again on each call, before the
     * repository is returned.
     */
    private static WTCCalTaskRepository getCalTaskRepository(String taskCategory) {
        WTCCalTaskRepository repository = (WTCCalTaskRepository) WTCTaskInstanceHelper.getRepository(taskCategory);
        WTCCalTaskConverter converter = (WTCCalTaskConverter) WTCTaskInstanceHelper.getConverter(taskCategory);
        repository.setWTCCalTaskConverter(converter);
        return repository;
    }


    /**
     * 更新指定子任务Id和档案上的所有任务信息
     *
     * @param taskDetail   计算任务
     * @param taskCategory 计算方案
     */
    public static void updateTaskDetailBySubTaskIdAndAttFileBoId(WTCCalTaskDetailEntity taskDetail, String taskCategory) {
        // Matches rows by attfileboid together with subtaskid, so every row sharing that value and
        // subtask is covered, not just one attfile.
        QFilter qFilter = new QFilter("attfileboid", "=", taskDetail.getAttFileBoId())
                .and("subtaskid", "=", taskDetail.getSubTaskId());

        updateTaskDetailInfoByCustomQFilter(taskDetail, qFilter, taskCategory);
    }

    /**
     * 更新指定子任务Id和档案上的任务信息
     *
     * @param taskDetail   计算任务
     * @param taskCategory 计算方案
     */
    public static void updateTaskDetailBySubTaskIdAndAttFileId(WTCCalTaskDetailEntity taskDetail, String taskCategory) {
        // Same as the method above, except it matches on the attfile column, taken from
        // getAttFileId, instead of attfileboid.
        QFilter qFilter = new QFilter("attfile", "=", taskDetail.getAttFileId())
                .and("subtaskid", "=", taskDetail.getSubTaskId());

        updateTaskDetailInfoByCustomQFilter(taskDetail, qFilter, taskCategory);
    }

    /**
     * 根据自定义过滤条件更新计算任务信息
     *
     * @param taskDetail      计算任务
     * @param qFilter         自定义过滤条件
     * @param taskCategory    计算方案
     */
    public static void updateTaskDetailInfoByCustomQFilter(WTCCalTaskDetailEntity taskDetail, QFilter qFilter, String taskCategory) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        // The entity and the filter are handed to the repository unchanged; this helper only adds
        // the converter setup.
        repository.updateTaskDetailInfoByCustomQFilter(taskDetail, qFilter);
    }

    /**
     * 批量更新指定子任务Id和档案上的任务信息
     *
     * @param taskDetailList 计算任务集合
     * @param taskCategory   计算方案
     */
    public static void batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(List<WTCCalTaskDetailEntity> taskDetailList,String taskCategory) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        // The whole list is passed in one repository call; matching on subtask id and attfile
        // happens in the repository.
        repository.batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(taskDetailList);
    }


    /**
     * 批量更新指定子任务Id和档案上的所有任务信息
     *
     * @param taskDetailList 计算任务集合
     * @param taskCategory   计算方案
     */
    public static void batchUpdateTaskDetailInfoBySubTaskIdAndAttFileBoId(List<WTCCalTaskDetailEntity> taskDetailList,String taskCategory) {
        WTCCalTaskRepository repository = getCalTaskRepository(taskCategory);
        // Batch counterpart that matches on attfileboid instead of attfile; the list is passed
        // through unchanged.
        repository.batchUpdateTaskDetailInfoBySubTaskIdAndAttFileBoId(taskDetailList);
    }
}
