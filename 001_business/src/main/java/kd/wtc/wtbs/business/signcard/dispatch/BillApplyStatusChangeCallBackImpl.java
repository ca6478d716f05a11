/*
 * Sets the matchstatus field of a task record from a scheduler status change. It loads the record
 * by task id and sorts the new status into a running, error or finished group. For the finished
 * group it counts the detail rows in a failed state to choose between success, partial and error.
 * The record is then written back through the same repository.
 */
package kd.wtc.wtbs.business.signcard.dispatch;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.signcard.common.WTCMatchTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.dispatch.TaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.WTCCalTaskRepository;

/**
 * 补签单申请任务的调度状态变更回调实现类
 */
public class BillApplyStatusChangeCallBackImpl implements TaskStatusChangeCallBack {

    /**
     * Scheduler states that still count as in progress; each maps to RUNNING.
     */
    private static final Set<WTCTaskStatus> STATUS_RUNNING = Sets.newHashSet(
            WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING,
            WTCTaskStatus.PARTIALLY_FINISHED);

    /**
     * Both error states map straight to ERROR without reading any detail rows.
     */
    private static final Set<WTCTaskStatus> STATUS_ERROR = Sets.newHashSet(
            WTCTaskStatus.ALL_ERROR, WTCTaskStatus.ERROR);

    /**
     * Terminating and terminated tasks are judged like fully finished ones, by their detail rows.
     */
    private static final Set<WTCTaskStatus> STATUS__ALL_FINISHED = Sets.newHashSet(
            WTCTaskStatus.ALL_FINISHED, WTCTaskStatus.TERMINATING, WTCTaskStatus.TERMINATED);

    /**
     * Only TERMINATED counts as a failed detail, so any other detail state counts toward success.
     */
    private static final Set<WTCTaskDetailStatus> STATUS_FAIL = Sets.newHashSet(
            WTCTaskDetailStatus.TERMINATED);

    @Override
    public void statusChangeCallBack(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskRepository repository) {
        // The dispatcher must pass a WTCCalTaskRepository, or this cast throws ClassCastException.
        WTCCalTaskRepository matchRepository = (WTCCalTaskRepository) repository;
        DynamicObject dyn = matchRepository.loadTaskDynByTaskId(taskId, null);
        if (STATUS_RUNNING.contains(wtcTaskStatus)) {
            dyn.set("matchstatus", WTCMatchTaskStatus.RUNNING.getCode());
        } else if (STATUS_ERROR.contains(wtcTaskStatus)) {
            dyn.set("matchstatus", WTCMatchTaskStatus.ERROR.getCode());
        } else if (STATUS__ALL_FINISHED.contains(wtcTaskStatus)) {
            List<WTCCalTaskDetailEntity> taskDetail = matchRepository.batchLoadTaskDetailByTaskIdAndSubTaskId(taskId, 0L, null);
            // Example: 4 details with 1 TERMINATED gives count 1, which is neither 0 nor 4, so the
            // result is HALF. An empty list gives count 0 and therefore SUCCESS.
            long count = taskDetail.stream().filter(detail -> STATUS_FAIL.contains(detail.getTaskDetailState())).count();
            if (0L == count) {
                dyn.set("matchstatus", WTCMatchTaskStatus.SUCCESS.getCode());
            } else if (count == taskDetail.size()) {
                dyn.set("matchstatus", WTCMatchTaskStatus.ERROR.getCode());
            } else {
                dyn.set("matchstatus", WTCMatchTaskStatus.HALF.getCode());
            }
        }
        // The record is saved for every status. For a status in none of the groups, matchstatus
        // keeps the value it was loaded with.
        matchRepository.updateTaskDyn(dyn);
    }
}
