/*
 * Moves a parent task or one of its subtasks to a requested status after checking the move against
 * WTCTaskStateTransition, then persists it and triggers follow-up work. For a parent task, the
 * current status is loaded, checked and written while a per-task distributed lock is held;
 * statistics summed from the subtasks are written in the same update, and a category-specific
 * callback runs once the lock is released. Subtask changes read the previous status from the
 * stored row and stamp start or end times before saving. Running and terminal subtask statuses
 * then feed back into the parent, either by moving it to RUNNING or by asking the service helper
 * to check whether it has finished.
 */
package kd.wtc.wtbs.business.task.common;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.dispatch.TaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;

/**
 * 通用的任务状态转移器
 */
public class WTCTaskStateTransfer {

    private final static Log logger=LogFactory.getLog(WTCTaskStateTransfer.class);

    public static boolean transferToSpecialState(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskRequest request) {
        // The repository comes from the request, and the same request is passed on so its category
        // can pick the callback after the write.
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(request);
        return changeState(taskId, wtcTaskStatus, repository, request);
    }
    public static boolean transferToSpecialState(Long taskId, WTCTaskStatus wtcTaskStatus, String taskCategory) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        // A request is built that carries only the category, because that is all the post-write
        // step reads from it.
        WTCTaskRequest request = new WTCTaskRequest();
        request.setCategory(taskCategory);
        return changeState(taskId, wtcTaskStatus, repository, request);
    }

    /**
     * Checks the transition against WTCTaskStateTransition and stamps times and statistics onto
     * the loaded entity. It then persists the entity under a per-task distributed lock and runs
     * the status-change callback only after a successful write. The state is loaded and checked
     * while that lock is held.
     */
    private static boolean changeState(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskRepository repository, WTCTaskRequest taskRequest) {
        // Declared outside the lock block so the value loaded under the lock can still be handed
        // to afterStateChanged.
        WTCTaskStatus preTaskStatus = null;

        // One key per task: for task 42 the key is "wtc_changeState42". Callers on different tasks
        // never contend, while two callers on the same task run their load, check and write one
        // after the other.
        String lockKey = "wtc_changeState" + taskId;
        boolean updated = false;
        try (DLock lock = DLock.create(lockKey, "wtc_changeState")) {

            // 重试次数设置为3次
            int lockWaitMillis = 3000;
            // There are at most three waits of lockWaitMillis (3000) each, about 9000 in total. If
            // every attempt fails, updated stays false, nothing is written and the method logs and
            // returns false.
            for (int i = 0; i < 3; i++) {
                // tryLock在获取不到锁的情况下会阻塞
                if (lock.tryLock(lockWaitMillis)) {
                    //查询任务的当前状态
                    WTCTaskEntity wtcTaskEntity = repository.loadTaskByTaskId(taskId, null);
                    // The status is read only after the lock is held, so the check sees what the
                    // previous lock holder wrote.
                    preTaskStatus = wtcTaskEntity.getTaskStatus();
                    //前置状态校验
                    boolean legal = WTCTaskStateTransition.isLegal(preTaskStatus, wtcTaskStatus);
                    if (!legal) {
                        // An illegal move returns false from inside the try block;
                        // try-with-resources still releases the lock, and neither a write nor a
                        // callback happens.
                        return false;
                    }
                    //更新状态
                    wtcTaskEntity.setTaskStatus(wtcTaskStatus);
                    //状态转移之前的操作
                    beforeStateChange(taskId, wtcTaskStatus, wtcTaskEntity, repository);
                    //更新状态、如果落库错误会进入catch,log错误并返回失败
                    repository.updateTask(wtcTaskEntity);
                    updated = true;
                    // Stops retrying once the write has succeeded.
                    break;
                }
            }
        } catch (Exception ex) {
            // An exception from the load, the statistics step or the update lands here. The
            // in-memory changes are dropped, no callback runs and the caller gets false.
            logger.error("updateTask failed", ex);
            return false;
        }
        if (updated){
            //状态转移之后的操作
            afterStateChanged(taskId, preTaskStatus, wtcTaskStatus, repository, taskRequest.getCategory());
            return true;
        }else {
            logger.error("DLock tryLock failed");
            return false;
        }
    }

    private static void beforeStateChange(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskEntity wtcTaskEntity, WTCTaskRepository repository) {
        // One timestamp is shared by refresh time and end date so the two always match.
        Date now = new Date();
        wtcTaskEntity.setRefreshTime(now);
        if (wtcTaskStatus == WTCTaskStatus.ALL_FINISHED) {
            wtcTaskEntity.setEndDate(now);
            // Time cost is in milliseconds: with a start of 1000 and now at 6000 it is 5000. The
            // start date must already be set, or the dereference throws and changeState returns
            // false.
            wtcTaskEntity.setTimeCost(now.getTime() - wtcTaskEntity.getStartDate().getTime());
        }
        statisticsTask(wtcTaskEntity, repository);
    }

    private static void statisticsTask(WTCTaskEntity task, WTCTaskRepository repository) {
        // Every subtask of the parent is loaded by the parent's id before the type check.
        List<WTCSubTaskEntity> subTaskList = repository.batchLoadSubTaskByTaskId(task.getTaskId(), null);
        if (!(task instanceof WTCCalTaskEntity)) {
            // Only calculation tasks carry these counters, so any other task type is saved with no
            // statistics.
            return;
        }
        WTCCalTaskEntity calTask = (WTCCalTaskEntity) task;
        int totalAttFile = 0;
        int totalAttPerson = 0;

        int runAttFile = 0;
        int succeedAttFile = 0;
        int failedAttFile = 0;
        int notRunAttFile = 0;

        int runAttPerson = 0;
        int succeedAttPerson = 0;
        int failedAttPerson =0;
        int notRunAttPerson = 0;

        for (WTCSubTaskEntity wtcSubTaskEntity : subTaskList) {
            // Each subtask of a calculation task is cast to the calculation subtask type; any
            // other type would throw, and changeState would report failure.
            WTCCalSubTaskEntity subTask = (WTCCalSubTaskEntity) wtcSubTaskEntity;
            totalAttFile+=subTask.getTotalAttFile();
            totalAttPerson+=subTask.getTotalAttPerson();
            runAttFile+=subTask.getRunAttFile();
            succeedAttFile+=subTask.getSucceedAttFile();
            failedAttFile+=subTask.getFailedAttFile();
            notRunAttFile+=subTask.getNotRunAttFile();
            runAttPerson+=subTask.getRunAttPerson();
            succeedAttPerson+=subTask.getSucceedAttPerson();
            failedAttPerson+=subTask.getFailedAttPerson();
            notRunAttPerson+=subTask.getNotRunAttPerson();
        }
        // The sums replace the stored values rather than add to them. If subtasks report
        // failedAttFile as 2 and 5, the parent gets 7; an empty subtask list sets all ten counters
        // to 0.
        calTask.setTotalAttFile(totalAttFile);
        calTask.setRunAttFile(runAttFile);
        calTask.setSucceedAttFile(succeedAttFile);
        calTask.setFailedAttFile(failedAttFile);
        calTask.setNotRunAttFile(notRunAttFile);

        calTask.setTotalAttPerson(totalAttPerson);
        calTask.setRunAttPerson(runAttPerson);
        calTask.setSucceedAttPerson(succeedAttPerson);
        calTask.setFailedAttPerson(failedAttPerson);
        calTask.setNotRunAttPerson(notRunAttPerson);
    }

    private static void afterStateChanged(Long taskId, WTCTaskStatus preTaskStatus, WTCTaskStatus wtcTaskStatus, WTCTaskRepository repository, String category) {
        // The callback is looked up from the object factory for the category; a null callback
        // means this category has no follow-up.
        TaskStatusChangeCallBack taskStatusChange = WTCTaskInstanceHelper.getObjectFactory(category).getTaskStatusChangeCallBack();
        if (null != taskStatusChange) {
            taskStatusChange.statusChangeCallBack(taskId, wtcTaskStatus, repository);
        }
    }

    public static boolean transferToSpecialStateSub(Long subTaskId, WTCSubTaskStatus wtcSubTaskStatus, WTCTaskRequest request) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(request);
        // The parent task id and the category both come from the request.
        return changeStateSub(subTaskId, request.getTaskId(), wtcSubTaskStatus, repository, request.getCategory());
    }

    public static boolean transferToSpecialStateSub(Long subTaskId, Long taskId, WTCSubTaskStatus wtcSubTaskStatus, String taskCategory) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        return changeStateSub(subTaskId, taskId, wtcSubTaskStatus, repository, taskCategory);
    }

    /**
     * The caller supplies an entity that already holds the target status and any other fields to
     * save.
     */
    public static boolean transferToSpecialStateSub(Long subTaskId, Long taskId, WTCSubTaskEntity wtcSubTaskEntity, String taskCategory) {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(taskCategory);
        return doChangeStateSub(subTaskId, taskId, repository, taskCategory, wtcSubTaskEntity);
    }

    private static boolean changeStateSub(Long subTaskId, Long taskId, WTCSubTaskStatus wtcSubTaskStatus, WTCTaskRepository repository, String taskCategory) {
        // A fresh entity is loaded and given the target status, so the previous status has to be
        // read from the stored row instead.
        WTCSubTaskEntity wtcSubTaskEntity = repository.loadSubTaskByTaskId(subTaskId);
        wtcSubTaskEntity.setSubTaskStatus(wtcSubTaskStatus);
        return doChangeStateSub(subTaskId, taskId, repository, taskCategory, wtcSubTaskEntity);
    }

    private static boolean doChangeStateSub(Long subTaskId, Long taskId, WTCTaskRepository repository, String taskCategory, WTCSubTaskEntity wtcSubTaskEntity) {
        //查询任务的当前状态
        DynamicObject subTaskDyn = repository.loadSubTaskDynByTaskId(subTaskId);
        WTCSubTaskStatus wtcSubTaskStatus = wtcSubTaskEntity.getSubTaskStatus();
        // The previous status comes from the row's subtaskstatus field, because the entity already
        // carries the target status.
        WTCSubTaskStatus preSubTaskStatus = WTCSubTaskStatus.from(subTaskDyn.getString("subtaskstatus"));
        // Moving to the status already stored returns true without stamping times, writing or
        // triggering the parent. Repeated reports of the same status therefore succeed quietly
        // instead of failing the legality check.
        if (preSubTaskStatus == wtcSubTaskStatus) {
            return true;
        }
        //前置状态校验
        boolean legalSub = WTCTaskStateTransition.isLegalSub(preSubTaskStatus, wtcSubTaskStatus);
        // Unlike the parent path, this check-then-write sequence takes no distributed lock.
        if (!legalSub) {
            return false;
        }
        //更新状态
        wtcSubTaskEntity.setSubTaskStatus(wtcSubTaskStatus);
        beforeStateChangedSub(subTaskId, taskId, wtcSubTaskStatus, taskCategory, wtcSubTaskEntity);
        // The entity's attributes, including the new status and times, are copied onto the loaded
        // row, and that row is what gets saved.
        repository.getWTCTaskConverter().transferSubTaskInfoAttribute(wtcSubTaskEntity, subTaskDyn);
        repository.updateSubTaskDyn(subTaskDyn);
        //状态转移之后的操作
        afterStateChangedSub(subTaskId, taskId, wtcSubTaskStatus, taskCategory);
        return true;
    }

    private static void beforeStateChangedSub(Long subTaskId, Long taskId, WTCSubTaskStatus wtcSubTaskStatus, String taskCategory, WTCSubTaskEntity wtcSubTaskEntity) {
        Date now = new Date();
        //更新刷新时间
        wtcSubTaskEntity.setRefreshTime(now);
        // RUNNING stamps the start; the four terminal statuses stamp the end. Any other status
        // refreshes only the refresh time.
        if (wtcSubTaskStatus == WTCSubTaskStatus.RUNNING) {
            wtcSubTaskEntity.setStartDate(now);
        } else if (wtcSubTaskStatus == WTCSubTaskStatus.FINISHED || wtcSubTaskStatus == WTCSubTaskStatus.ERROR || wtcSubTaskStatus == WTCSubTaskStatus.TERMINATED || wtcSubTaskStatus == WTCSubTaskStatus.DISPATCH_FAILED) {
            wtcSubTaskEntity.setEndDate(now);
        }
    }

    private static void afterStateChangedSub(Long subTaskId, Long taskId, WTCSubTaskStatus wtcSubTaskStatus, String taskCategory) {
        if (WTCSubTaskStatus.RUNNING == wtcSubTaskStatus) {
            // The result is ignored. When the parent is already RUNNING, isLegal(RUNNING, RUNNING)
            // is false and the parent stays as it is.
            WTCTaskStateTransfer.transferToSpecialState(taskId, WTCTaskStatus.RUNNING, taskCategory);
        } else if (WTCSubTaskStatus.FINISHED == wtcSubTaskStatus || WTCSubTaskStatus.TERMINATED == wtcSubTaskStatus || WTCSubTaskStatus.DISPATCH_FAILED == wtcSubTaskStatus || WTCSubTaskStatus.ERROR == wtcSubTaskStatus) {
            // Each terminal subtask status asks the helper to re-evaluate whether the parent task
            // has finished.
            WTCTaskServiceHelper.checkFinish(taskCategory, taskId);
        }
    }

}
