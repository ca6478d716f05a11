/*
 * Both shard checks run before any person is touched, so a shard that fails or stops writes no
 * detail. Otherwise each sharding detail gets a fresh task detail from the category's converter,
 * which is written back keyed by sub-task id and attendance file, and only after the loop is
 * progress reported.
 */
package kd.wtc.wtbs.example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetail;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.converter.std.WTCCalTaskConverter;
import kd.wtc.wtbs.business.task.executor.WTCInstrumentedTask;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;

/**
 * The shard worker of a calling application: marks each person of its shard SUCCESS, or FAIL when the
 * person is in the request param "failPersons" (e.g. "12,14"); a shard whose index is the param
 * "failShard" fails, one whose index is "stopShard" stops as the user asked. Reports 100 % with custom
 * data {index, persons, trial}.
 */
public class PersonShardWorker extends WTCShardingAbleTask {

    @Override
    public void execute(RequestContext requestContext, WTCTaskParam taskParam) {
        String category = taskParam.getTaskCategory();
        // Comparing text lets the param match whether it was stored as a number or a string.
        if (String.valueOf(taskParam.getShardingIndex()).equals(String.valueOf(taskParam.getParams().get("failShard")))) {
            throw new IllegalStateException("shard " + taskParam.getShardingIndex() + " failed");
        }
        if (String.valueOf(taskParam.getShardingIndex()).equals(String.valueOf(taskParam.getParams().get("stopShard")))) {
            throw new KDException(new ErrorCode("TASK_STOPED_BY_USER", "stopped"));
        }
        // Commas on both sides make the match whole-id only: ",12,14," contains ",14," but not
        // ",4,". With no param the text is ",null,", which matches no id.
        String failPersons = "," + taskParam.getParams().get("failPersons") + ",";
        List<Long> persons = new ArrayList<>();
        for (Object item : taskParam.getTaskShardingDetails()) {
            WTCTaskCalShardingDetail shardingDetail = (WTCTaskCalShardingDetail) item;
            // Persons are collected in shard order for the custom data reported at the end.
            persons.add(shardingDetail.getAttPersonId());
            boolean fail = failPersons.contains("," + shardingDetail.getAttPersonId() + ",");
            // A new detail is built for each person, so no state carries over from the previous
            // one.
            WTCCalTaskDetailEntity detail = ((WTCCalTaskConverter) WTCTaskInstanceHelper.getConverter(category)).generateTaskDetail();
            detail.setSubTaskId(taskParam.getTaskId());
            detail.setAttFileBoId(shardingDetail.getAttFileBoId());
            detail.setTaskDetailState(fail ? WTCTaskDetailStatus.FAIL : WTCTaskDetailStatus.SUCCESS);
            // Only bill-apply details carry counts; each person counts as one, either succeeded or
            // failed.
            if (detail instanceof BillApplyTaskDetail) {
                ((BillApplyTaskDetail) detail).setTotal(1);
                ((BillApplyTaskDetail) detail).setSuccess(fail ? 0 : 1);
                ((BillApplyTaskDetail) detail).setFail(fail ? 1 : 0);
            }
            // The update finds its row through the sub-task id and attendance file id set above.
            WTCTaskServiceHelper.updateTaskDetailBySubTaskIdAndAttFileBoId(detail, category);
        }
        // A LinkedHashMap keeps index, persons and trial in insertion order.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("index", taskParam.getShardingIndex());
        data.put("persons", persons);
        data.put("trial", taskParam.isTrialTask());
        WTCShardingTaskHelper.reportProgress(taskParam.getTaskId(), WTCInstrumentedTask.MAX_PROGRESS, "done", data);
    }
}
