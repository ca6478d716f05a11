/*
 * Maps a scheduler status change onto the matchstatus value of a match task record. The record is
 * loaded by task id, and the new status is checked against three groups in order: running, error
 * and finished. Only the finished group reads the task's detail rows with sub-task id 0 and grades
 * the outcome by how many of them were terminated. The changed record is then saved through the
 * repository it was loaded from.
 */
package kd.wtc.wtbs.business.signcard.dispatch;

import com.google.common.collect.Sets;

import java.util.Collections;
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
 * 考勤任务调度，状态变更回调方法
 */
public class MatchTaskStatusChangeCallBackImpl implements TaskStatusChangeCallBack {

    /**
     * States in which the task is treated as not yet done.
     */
    private static final Set<WTCTaskStatus> STATUS_RUNNING = Sets.newHashSet(
            WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING,
            WTCTaskStatus.PARTIALLY_FINISHED);

    /**
     * Task-level error states. They set ERROR whatever the detail rows hold.
     */
    private static final Set<WTCTaskStatus> STATUS_ERROR = Sets.newHashSet(
            WTCTaskStatus.ALL_ERROR, WTCTaskStatus.ERROR);

    /**
     * TERMINATING joins the finished group, so a task still stopping is graded as if it had ended.
     */
    private static final Set<WTCTaskStatus> STATUS__ALL_FINISHED = Sets.newHashSet(
            WTCTaskStatus.ALL_FINISHED, WTCTaskStatus.TERMINATING, WTCTaskStatus.TERMINATED);

    /**
     * Immutable one-element set: TERMINATED is the only detail state graded as a failure.
     */
    private static final Set<WTCTaskDetailStatus> STATUS_FAIL = Collections.singleton(
            WTCTaskDetailStatus.TERMINATED);

    @Override
    public void statusChangeCallBack(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskRepository repository) {
        // Any repository type other than WTCCalTaskRepository fails here with ClassCastException.
        WTCCalTaskRepository matchRepository = (WTCCalTaskRepository) repository;
        DynamicObject dyn = matchRepository.loadTaskDynByTaskId(taskId, null);
        if(STATUS_RUNNING.contains(wtcTaskStatus)){
            dyn.set("matchstatus", WTCMatchTaskStatus.RUNNING.getCode());
        } else if (STATUS_ERROR.contains(wtcTaskStatus)) {
            dyn.set("matchstatus", WTCMatchTaskStatus.ERROR.getCode());
        } else if (STATUS__ALL_FINISHED.contains(wtcTaskStatus)) {
            List<WTCCalTaskDetailEntity> taskDetail = matchRepository.batchLoadTaskDetailByTaskIdAndSubTaskId(taskId, 0L, null);
            // Counts detail rows in a failed state. With 3 rows all TERMINATED, count equals size
            // and the record becomes ERROR. With none terminated, or no rows at all, it becomes
            // SUCCESS.
            long count = taskDetail.stream().filter(detail -> STATUS_FAIL.contains(detail.getTaskDetailState())).count();
            if (0L == count) {
                dyn.set("matchstatus", WTCMatchTaskStatus.SUCCESS.getCode());
            } else if (count == taskDetail.size()) {
                dyn.set("matchstatus", WTCMatchTaskStatus.ERROR.getCode());
            } else {
                dyn.set("matchstatus", WTCMatchTaskStatus.HALF.getCode());
            }
        }
        // Always written back. An unmatched status leaves matchstatus as loaded.
        matchRepository.updateTaskDyn(dyn);
    }
}
