/*
 * Dispatches one sharded subtask to the platform scheduler. It loads the stored job template for
 * the task category, stamps it with the shard index and the current request's org, user and
 * language, attaches a parameter map, and submits the job. The returned DispatchInfo pairs the
 * scheduler's task info id with the subtask id. Parameters are merged in three layers: a key set
 * by the task request overrides one from the sharding params, which in turn overrides the built-in
 * fields.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.dao.dbImpl.DbJobDao;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

public class TaskDispatchServiceKDPlatform implements WTCTaskDispatchService {

    @Override
    public DispatchInfo dispatch(WTCTaskDispatchRequest dispatchRequest) {
        WTCTaskRequest taskRequest = dispatchRequest.getTaskRequest();
        WTCShardingTask shardingTask = dispatchRequest.getShardingTask();
        Map<String, Object> shardingParam = dispatchRequest.removeParams();

        // Throws IllegalArgumentException before anything is dispatched if no job exists for the
        // category.
        JobInfo job = getJobTemplateFromDB(taskRequest.getCategory());

        // Read here, before the request's references are cleared below.
        long subTaskId = shardingTask.getSubTaskId();// 子任务ID
        // job 基本参数，
        job.setShareIndex(shardingTask.getIndex());
        // job 扩展参数，这里是作为org参数
        job.setRunByOrgId(RequestContext.get().getOrgId());
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        job.setRunByLang(RequestContext.get().getLang());
        // job 自定义参数，比如任务id，子任务id
        Map<String, Object> customParam = getCustomParam(taskRequest, shardingTask);
        // The putAll order sets precedence. For example, if customParam and the task request both
        // hold version, the task request's value is sent.
        customParam.putAll(shardingParam);
        customParam.putAll(taskRequest.getParams());
        job.setParams(customParam);

        String taskInfoId = ScheduleServiceHelper.dispatch(job);

        // The request's references are cleared after a successful dispatch; callers must not read
        // the task request or sharding task afterwards.
        dispatchRequest.setTaskRequest(null);
        dispatchRequest.setShardingTask(null);
        dispatchRequest.setShardingTask(null);

        return new DispatchInfo(taskInfoId, subTaskId);
    }

    private Map<String, Object> getCustomParam(WTCTaskRequest taskRequest, WTCShardingTask shardingTask) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("mainTaskId", taskRequest.getTaskId());
        params.put("trial", taskRequest.isTrial());
        params.put("version", taskRequest.getVersion());
        params.put("source", taskRequest.getSource());
        params.put("creatorId", taskRequest.getCreatorId());
        params.put("category", taskRequest.getCategory());
        params.put("subTaskId", shardingTask.getSubTaskId());
        params.put("index", shardingTask.getIndex());
        // The shard details travel as one JSON string rather than as objects.
        params.put("taskShardingDetailListJsonStr", WTCSerializationUtils.toJsonString(shardingTask.getTaskShardingDetails()));
        // Only standard task requests carry a date range, formatted to the second. Other requests
        // send no startDate or endDate keys.
        if (taskRequest instanceof WTCTaskRequestStd) {
            WTCTaskRequestStd taskRequestStd = (WTCTaskRequestStd) taskRequest;
            params.put("startDate", WTCDateUtils.date2Str(taskRequestStd.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            params.put("endDate", WTCDateUtils.date2Str(taskRequestStd.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        return params;
    }

    private JobInfo getJobTemplateFromDB(String category) {
        DbJobDao jobDao = new DbJobDao();
        JobInfo job = jobDao.get(getJobId(category));
        if (job == null) {
            throw new IllegalArgumentException("can not find Job for category[" + category + "]");
        }
        return job;
    }

    /**
     * Maps each category to a fixed scheduler job id. Sign card and supplementary sign share one
     * job, and any unknown category falls back to the id in the last branch.
     */
    private String getJobId(String category) {
        if ("wtpm_match".equals(category))
            return "2QVAJGR+33NC";
        else if ("wtpm_signcard".equals(category) || "wtpm_supsign".equals(category))
            return "2QVAUNSZR5KV";
        else if ("wts_roster".equals(category))
            return "2QYOHWKY3PKX";
        else if ("wtis_attpay".equals(category))
            return "2QZ984VRR+N0";
        else if ("wtte_tie".equals(category)) {
            return "2QVB3D4B7XVS";
        } else
            return "2QU8+2E0X2U0";

    }
}
