/*
 * Starts a realtime scheduled job that runs a WTC background task and opens the platform progress
 * form on the given view. dispatch loads a stored job record and overwrites its number, app,
 * executor class, timeout and the current org, user and language. For four categories it first
 * saves the task and ships its prepared dispatch requests, stripped of details, in the job
 * parameters. Every category also ships the request as JSON.
 */
package kd.wtc.wtbs.business.formtask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.dao.dbImpl.DbJobDao;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.WTCTaskDispatcher;
import kd.wtc.wtbs.business.task.WTCTaskObjectFactory;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;
import kd.wtc.wtbs.common.helper.WTCValidatorHelper;
import kd.wtc.wtbs.common.util.WTCAssert;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

public final class WTCTaskFormHelper {

    private WTCTaskFormHelper() {
    }

    /**
     * Loads the job stored under a fixed id; dispatch overwrites most of its fields, so it serves
     * as a template.
     */
    private static JobInfo getDisJobInfo() {
        DbJobDao jobDao = new DbJobDao();
        return jobDao.get("2RJTZMQTSS1U");
    }

    /**
     * 调度后台任务
     */
    public static void dispatch(WTCTaskForm taskForm, IFormView view) {
        // Checks run before any field is read, since later lines dereference the task request and
        // its category.
        WTCAssert.nonNull(view, "view could not be null");
        WTCValidatorHelper.verify(taskForm);
        JobInfo jobInfo = getDisJobInfo();
        jobInfo.setNumber(genNumber(taskForm));
        jobInfo.setName(genName(taskForm));
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setAppId(taskForm.getTaskRequest().getAppId());
        jobInfo.setTaskClassname("kd.wtc.wtbs.business.task.executor.WTCInstrumentedDispatcher");
        jobInfo.setTimeout(3600);
        jobInfo.setRunConcurrently(true);
        jobInfo.setRunByOrgId(RequestContext.get().getOrgId());
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setRunByLang(RequestContext.get().getLang());
        Map<String, Object> params = new HashMap<>();
        String category = taskForm.getTaskRequest().getCategory();
        // Only these four categories take the slim path; any other category sends just the JSON
        // request.
        boolean slim = category.equals("wtte_tie") || category.equals("wtpm_supsign") || category.equals("wtpm_signcard") || category.equals("wtpm_match");
        if (slim) {
            // Saves the task before the job form opens, so in the slim path the task record exists
            // even if the form is not opened below.
            WTCTaskDispatcher wtcTaskDispatcher = createAndSaveDispatcher(taskForm.getTaskRequest());
            wtcTaskDispatcher.prepareEvnForDispatch();
            List<WTCTaskDispatchRequest> dispatchRequests = wtcTaskDispatcher.getDispatchRequests();
            // 清空拆分任务的执行详情
            dispatchRequests.forEach(drqt -> drqt.getShardingTask().setTaskShardingDetails(Collections.emptyList()));
            // 清空请求中的详情
            taskForm.getTaskRequest().setDetail(Collections.emptyList());
            // 序列化分发请求后放入参数
            params.put("WTCTaskDispatchRequest", WTCSerializationUtils.serializeToBase64(dispatchRequests));
            params.put("justDoDispatch", "justDoDispatch");
        }
        // Put after the details were cleared, so in the slim path this JSON carries an empty
        // detail list.
        params.put("WTCTaskRequestJsonStr", WTCSerializationUtils.toJsonString(taskForm.getTaskRequest()));
        jobInfo.setParams(params);
        jobInfo.setSuccessNotify(false);
        jobInfo.setFailNotify(false);
        jobInfo.setOverTime(false);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(taskForm.getCaption());
        jobFormInfo.setCloseCallBack(taskForm.getCloseCallBack());
        jobFormInfo.setCanBackground(taskForm.isCanBackground());
        jobFormInfo.setCanStop(false);
        jobFormInfo.setClickClassName(taskForm.getClickClassName());
        jobFormInfo.getParams().put("wtcTaskId", taskForm.getTaskRequest().getTaskId());
        jobFormInfo.getParams().put("category", taskForm.getTaskRequest().getCategory());
        // Only the exact value "true", the default when unset, opens the job form; any other
        // value, even "TRUE", skips it.
        String enableTask = System.getProperty("wtc.task.enable", "true");
        if ("true".equals(enableTask)) {
            JobForm.dispatch(jobFormInfo, view);
        }
    }

    /**
     * Takes converter, sharding, dispatch service and repository from one factory carrying the
     * request's category, source and trial flag. The task is converted and saved before the
     * dispatcher is wired.
     */
    private static WTCTaskDispatcher createAndSaveDispatcher(WTCTaskRequest request) {
        WTCTaskObjectFactory wtcTaskObjectFactory = WTCTaskInstanceHelper.getObjectFactory(request);
        WTCTaskConverter converter = wtcTaskObjectFactory.getConverter();
        WTCTaskShardingService shardingService = wtcTaskObjectFactory.getShardingService();
        shardingService.setTaskRequest(request);
        WTCTaskDispatchService dispatchService = wtcTaskObjectFactory.getDispatchService();
        WTCTaskRepository repository = wtcTaskObjectFactory.getRepository();
        WTCTaskEntity task = converter.convert2Task(request);
        repository.saveTask(task);

        WTCTaskDispatcher dispatcher = wtcTaskObjectFactory.getTaskDispatcher();
        dispatcher.setTask(task);
        dispatcher.setRequest(request);
        dispatcher.setTaskConverter(converter);
        dispatcher.setShardingService(shardingService);
        dispatcher.setDispatchService(dispatchService);
        dispatcher.setRepository(repository);

        return dispatcher;
    }


    private static String genName(WTCTaskForm taskForm) {
        return genNumber(taskForm);
    }

    /**
     * Joins category and version with an underscore, e.g. "wtte_tie" with version 2 gives
     * "wtte_tie_2"; genName returns the same, so job number and name match.
     */
    private static String genNumber(WTCTaskForm taskForm) {
        return taskForm.getTaskRequest().getCategory() + "_" + taskForm.getTaskRequest().getVersion();
    }

}
