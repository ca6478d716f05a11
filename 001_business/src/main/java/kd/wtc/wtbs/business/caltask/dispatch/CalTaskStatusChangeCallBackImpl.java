/*
 * Handles task status changes for calculation tasks: it loads the wtte_calresult record for the
 * task id, sets its calstatus and tietaskstatus fields from the new task status, and saves the
 * record once. The Tie status is a direct mapping of the task status through fixed sets. For
 * finished or terminating tasks, calstatus is instead derived by loading the task's details and
 * counting their states. Both setters write into the same DynamicObject, and updateOne then
 * persists both changes together.
 */
package kd.wtc.wtbs.business.caltask.dispatch;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCCalStatus;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.dispatch.TaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.WTCCalTaskRepository;

/**
 * 核算任务状态改变回调实现类
 */
public class CalTaskStatusChangeCallBackImpl implements TaskStatusChangeCallBack {

    /**
     * Task status groups for calstatus; a status in none of them, such as NEW, leaves calstatus as
     * it was. TERMINATING and TERMINATED count as finished, so their result comes from the detail
     * counts.
     */
    private static Set<WTCTaskStatus> CAL_STATUS_RUNNING = Sets.newHashSet(WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING, WTCTaskStatus.PARTIALLY_FINISHED);
    private static Set<WTCTaskStatus> CAL_STATUS_ERROR = Sets.newHashSet(WTCTaskStatus.ALL_ERROR, WTCTaskStatus.ERROR);
    private static Set<WTCTaskStatus> CAL_ALL_FINISHED = Sets.newHashSet(WTCTaskStatus.ALL_FINISHED, WTCTaskStatus.TERMINATING, WTCTaskStatus.TERMINATED);
    /**
     * ACCOUNTING counts as failed, so a detail still being calculated when the task finishes or is
     * terminated never counts as a success.
     */
    private static Set<WTCTaskDetailStatus> DETAIL_STATUS_FAIL = Sets.newHashSet(WTCTaskDetailStatus.FAIL, WTCTaskDetailStatus.TERMINATED, WTCTaskDetailStatus.ACCOUNTING);
    /**
     * The Tie groups differ from the calstatus ones: NEW counts as running, PARTIALLY_FINISHED and
     * ALL_ERROR as finished, and ERROR as terminated.
     */
    private static Set<WTCTaskStatus> TIE_TASK_STATUS_RUNNING = Sets.newHashSet(WTCTaskStatus.NEW, WTCTaskStatus.DISPATCHING, WTCTaskStatus.DISPATCHED, WTCTaskStatus.RUNNING);
    private static Set<WTCTaskStatus> TIE_TASK_STATUS_FINISHED = Sets.newHashSet(WTCTaskStatus.ALL_FINISHED, WTCTaskStatus.PARTIALLY_FINISHED, WTCTaskStatus.ALL_ERROR);
    private static Set<WTCTaskStatus> TIE_TASK_STATUS_TERMINATING = Collections.singleton(WTCTaskStatus.TERMINATING);
    private static Set<WTCTaskStatus> TIE_TASK_STATUS_TERMINATED = Sets.newHashSet(WTCTaskStatus.TERMINATED, WTCTaskStatus.ERROR);

    @Override
    public void statusChangeCallBack(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskRepository repository) {
        /** 按taskid加载核算结果记录，更新核算状态和勤期任务状态 */
        HRBaseServiceHelper calResultDao = new HRBaseServiceHelper("wtte_calresult");
        DynamicObject calBusinessDyn = calResultDao.loadDynamicObject(new QFilter[]{new QFilter("taskid", "=", taskId)});
        setCalTaskStatus(taskId, wtcTaskStatus, repository, calBusinessDyn);
        setTieTaskStatus(wtcTaskStatus, calBusinessDyn);
        calResultDao.updateOne(calBusinessDyn);
    }

    private void setTieTaskStatus(WTCTaskStatus wtcTaskStatus, DynamicObject calBusinessDyn) {
        // A status in none of the four sets leaves statusCode null, which writes null into
        // tietaskstatus.
        String statusCode = null;
        if (TIE_TASK_STATUS_RUNNING.contains(wtcTaskStatus)) {
            statusCode = "RUNNING";
        } else if (TIE_TASK_STATUS_FINISHED.contains(wtcTaskStatus)) {
            statusCode = "FINISHED";
        } else if (TIE_TASK_STATUS_TERMINATING.contains(wtcTaskStatus)) {
            statusCode = "TERMINATING";
        } else if (TIE_TASK_STATUS_TERMINATED.contains(wtcTaskStatus)) {
            statusCode = "TERMINATED";
        }
        calBusinessDyn.set("tietaskstatus", statusCode);
    }

    private void setCalTaskStatus(Long taskId, WTCTaskStatus wtcTaskStatus, WTCTaskRepository repository, DynamicObject calBusinessDyn) {
        if (CAL_STATUS_RUNNING.contains(wtcTaskStatus)) {
            calBusinessDyn.set("calstatus", WTCCalStatus.RUNNING.getCode());
        } else if (CAL_STATUS_ERROR.contains(wtcTaskStatus)) {
            calBusinessDyn.set("calstatus", WTCCalStatus.ERROR.getCode());
        } else if (CAL_ALL_FINISHED.contains(wtcTaskStatus)) {
            /** 按明细统计：成功与未核算占全部则为成功，失败与未核算占全部则为失败，否则为部分成功 */
            WTCCalTaskRepository calRepository = (WTCCalTaskRepository)repository;
            // The cast requires the repository passed to the callback to be a
            // WTCCalTaskRepository.
            List<WTCCalTaskDetailEntity> taskDetail = calRepository.batchLoadTaskDetailByTaskIdAndSubTaskId(taskId, 0L,null);
            long failCount = taskDetail.stream().filter(detail -> DETAIL_STATUS_FAIL.contains(detail.getTaskDetailState())).count();
            long notCalCount = taskDetail.stream().filter(detail -> WTCTaskDetailStatus.NOT_ACCOUNT == detail.getTaskDetailState()).count();
            long successCount = taskDetail.stream().filter(detail -> WTCTaskDetailStatus.SUCCESS == detail.getTaskDetailState()).count();
            int size = taskDetail.size();
            // NOT_ACCOUNT details count toward both outcomes. With 10 details: 7 success and 3 not
            // accounted gives SUCCESS; 6 fail and 4 not accounted gives ERROR; 5 success and 5
            // fail gives HALF. With no details, size 0 equals 0 + 0, so the result is SUCCESS, and
            // all 10 not accounted is also SUCCESS because this check comes first. A detail in a
            // state outside all three groups is counted in neither sum, so the result becomes
            // HALF.
            if (size == notCalCount + successCount) {
                calBusinessDyn.set("calstatus", WTCCalStatus.SUCCESS.getCode());
            } else if (size == notCalCount + failCount) {
                calBusinessDyn.set("calstatus", WTCCalStatus.ERROR.getCode());
            } else {
                calBusinessDyn.set("calstatus", WTCCalStatus.HALF.getCode());
            }
        }
    }
}
