/*
 * Turns one shard of a main task into a platform background job and submits it to the scheduler.
 * dispatch loads a job template for the task's category and stamps it with the shard index and
 * with the current request's organization, user and language. It then builds the job parameters
 * and returns the scheduler's task info id paired with the sub-task id. getJobId maps each known
 * category to a fixed job id, and any other category gets one default id.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.dao.dbImpl.DbJobDao;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class TaskSlimDispatchServiceKDPlatform implements WTCTaskDispatchService {
    protected final Log log = LogFactory.getLog(this.getClass());

    @Override
    public DispatchInfo dispatch(WTCTaskDispatchRequest dispatchRequest) {
        WTCTaskRequest taskRequest = dispatchRequest.getTaskRequest();
        WTCShardingTask shardingTask = dispatchRequest.getShardingTask();
        // removeParams clears the request's extra params, so they are handed over once; a later
        // call on the same request returns an empty map.
        Map<String, Object> shardingParam = dispatchRequest.removeParams();
        // A template is read from the database on every dispatch. An unknown job id makes
        // getJobTemplateFromDB throw IllegalArgumentException before anything is submitted.
        JobInfo job = getJobTemplateFromDB(taskRequest.getCategory());
        long subTaskId = shardingTask.getSubTaskId();
        job.setShareIndex(shardingTask.getIndex());// 设置分片索引信息
        job.setRunByOrgId(RequestContext.get().getOrgId());// 运行组织
        job.setRunByUserId(RequestContext.get().getCurrUserId());//业务执行账号为当前操作人
        job.setRunByLang(RequestContext.get().getLang());//业务执行语言为请求语言
        Map<String, Object> customParam = getCustomParam(taskRequest, shardingTask);
        log.info("before dispatch, init params {}", customParam);
        // Merge order sets precedence: getCustomParam defaults first, then sharding params, then
        // the request's own params, and each later putAll overwrites equal keys. For example, with
        // index=3 in the sharding params and index=5 in the request params, the job receives
        // index=5.
        customParam.putAll(shardingParam);
        customParam.putAll(taskRequest.getParams());
        log.info("before dispatch, final params {}", customParam);
        job.setParams(customParam);
        String taskInfoId = ScheduleServiceHelper.dispatch(job);
        // References are dropped after the scheduler call, so a failed dispatch leaves the shard
        // for the dispatcher's error handling, and a dispatched request no longer holds the data.
        dispatchRequest.setTaskRequest(null);
        dispatchRequest.setShardingTask(null);
        dispatchRequest.setShardingTask(null);
        return new DispatchInfo(taskInfoId, subTaskId);
    }

    private Map<String, Object> getCustomParam(WTCTaskRequest taskRequest, WTCShardingTask shardingTask) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("mainTaskId", taskRequest.getTaskId());
        // trial的传递
        params.put("trial", taskRequest.isTrial());
        // 版本号
        params.put("version", taskRequest.getVersion());
        // source的传递
        params.put("source", taskRequest.getSource());
        params.put("creatorId", taskRequest.getCreatorId());
        params.put("category", taskRequest.getCategory());
        params.put("subTaskId", shardingTask.getSubTaskId());
        params.put("index", shardingTask.getIndex());
        // Only the standard request type carries a date range, so other request types send no
        // startDate or endDate. Dates are sent as text in the yyyy-MM-dd HH:mm:ss pattern.
        if (taskRequest instanceof WTCTaskRequestStd) {
            WTCTaskRequestStd taskRequestStd = (WTCTaskRequestStd) taskRequest;
            params.put("startDate", WTCDateUtils.date2Str(taskRequestStd.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            params.put("endDate", WTCDateUtils.date2Str(taskRequestStd.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        return params;
    }

    /**
     * 获取后台任务的Template，当前还未新增分片参数和运行环境参数
     *
     * @return kd.bos.schedule.api.JobInfo Template
     */
    private JobInfo getJobTemplateFromDB(String category) {
        DbJobDao jobDao = new DbJobDao();
        JobInfo job;
        job = jobDao.get(getJobId(category));
        if (job == null) {
            throw new IllegalArgumentException("can not find Job for category[" + category + "]");
        }
        return job;
    }

    private String getJobId(String category) {
        // Both sign-card categories share one job id. Every category not listed here, null
        // included, falls through to the last id.
        if ("wtpm_match".equals(category)) {
            return "2QVAJGR+33NC";
        } else if ("wtpm_signcard".equals(category) || "wtpm_supsign".equals(category)) {
            return "2QVAUNSZR5KV";
        } else if ("wts_roster".equals(category)) {
            return "2QYOHWKY3PKX";
        } else if ("wtis_attpay".equals(category)) {
            return "2QZ984VRR+N0";
        } else if ("wtte_tie".equals(category)) {
            return "2QVB3D4B7XVS";
        }
        return "2QU8+2E0X2U0";
    }

}
