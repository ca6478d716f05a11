/*
 * Runs as a scheduled job that saves or loads a main task, hands its shards to a dispatcher, and
 * then tracks the dispatched platform jobs until the main task ends. executeTask pulls the
 * serialized request from the params, and init wires the category's collaborators into the
 * dispatcher. dispatch returns one DispatchInfo per shard. measureProgress, polled by the base
 * class, queries each platform job and keeps the data of finished ones. done passes that data to
 * the category's status-change callback.
 */
package kd.wtc.wtbs.business.task.executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.WTCTaskDispatcher;
import kd.wtc.wtbs.business.task.WTCTaskObjectFactory;
import kd.wtc.wtbs.business.task.callback.WTCTaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.common.WTCTaskStateTransfer;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.DispatchInfo;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;
import kd.wtc.wtbs.common.lang.WTCException;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStrings;

public class WTCInstrumentedDispatcher extends WTCInstrumentedTask {
    private static final Log LOGGER = LogFactory.getLog(WTCInstrumentedDispatcher.class);
    WTCTaskDispatcher dispatcher;
    long mainTaskId;
    String category;
    List<DispatchInfo> taskInfoIdList;
    Map<String, String> taskDataMap = new HashMap<>(16);

    private void init(WTCTaskRequest request, Map<String, Object> params) {
        // Any non-null value under justDoDispatch selects the dispatch-only path, even a Boolean
        // false. On that path the main task is loaded instead of being converted and saved, and
        // the shard requests come pre-built from the params.
        boolean justDoDispatch = params.get("justDoDispatch") != null;
        mainTaskId = request.getTaskId();
        category = request.getCategory();
        WTCTaskObjectFactory wtcTaskObjectFactory = WTCTaskInstanceHelper.getObjectFactory(request);
        WTCTaskConverter converter = wtcTaskObjectFactory.getConverter();
        WTCTaskShardingService shardingService = wtcTaskObjectFactory.getShardingService();
        shardingService.setTaskRequest(request);
        WTCTaskDispatchService dispatchService = wtcTaskObjectFactory.getDispatchService();
        WTCTaskRepository repository = wtcTaskObjectFactory.getRepository();
        WTCTaskEntity task;
        if (!justDoDispatch) {
            task = converter.convert2Task(request);
            repository.saveTask(task);
        } else {
            task = repository.loadTaskByTaskId(mainTaskId, null);
        }

        dispatcher = wtcTaskObjectFactory.getTaskDispatcher();
        dispatcher.setTask(task);
        dispatcher.setRequest(request);
        dispatcher.setTaskConverter(converter);
        dispatcher.setShardingService(shardingService);
        dispatcher.setDispatchService(dispatchService);
        dispatcher.setRepository(repository);
        if (justDoDispatch) {
            dispatcher.setJustDoDispatch(true);
            // The Base64 list is removed from params so it does not stay in the parameter map. A
            // missing or blank value stops the job with WTCException.
            String requestListStr = (String) params.remove("WTCTaskDispatchRequest");
            if (WTCStrings.isBlank(requestListStr)) {
                throw new WTCException(WTCStrings.format("could not get [%s] in task params", "WTCTaskDispatchRequest"));
            }
            List<WTCTaskDispatchRequest> list = (List<WTCTaskDispatchRequest>) WTCSerializationUtils.deSerializeFromBase64(requestListStr);
            dispatcher.setDispatchRequests(list);
        }
    }

    /**
     * 获取并解析任务参数
     *
     * @param params 后台任务参数
     * @return 任务请求
     */
    private WTCTaskRequest popWTCTaskRequest(Map<String, Object> params) {
        // The JSON is always read as WTCTaskRequestStd and its key is removed. executeTask calls
        // this before init, so init sees params without it.
        String taskRequestStr = (String) params.remove("WTCTaskRequestJsonStr");
        if (WTCStrings.isBlank(taskRequestStr)) {
            throw new WTCException(WTCStrings.format("could not get [%s] in task params", "WTCTaskRequestJsonStr"));
        }
        return WTCSerializationUtils.fromJsonString(taskRequestStr, WTCTaskRequestStd.class);
    }

    @Override
    public void executeTask(RequestContext requestContext, Map<String, Object> params) {
        init(popWTCTaskRequest(params), params);
        // Progress 1 and then 2 are reported around dispatch. The base class drops any report
        // below the highest value it has already accepted.
        reportProgress(1, ResManager.loadKDString("任务下发环境初始化完成，正在下发任务。", "WTCInstrumentedDispatcher_0", "wtc-wtbs-business", new Object[0]), null);
        taskInfoIdList = dispatcher.dispatch();
        reportProgress(2, ResManager.loadKDString("任务下发完成，正在执行任务。", "WTCInstrumentedDispatcher_1", "wtc-wtbs-business", new Object[0]), null);
    }

    @Override
    public int measureProgress() {
        int reportedProgress = getReportedProgress();
        if (reportedProgress == MAX_PROGRESS) {
            return reportedProgress;
        }
        // An empty list counts as complete. This covers both a dispatch that produced no shards
        // and a list emptied by earlier calls.
        if (taskInfoIdList.isEmpty()) {
            return MAX_PROGRESS;
        }

        //  最后得出一个 0-100 的百分比
        int denominator = taskInfoIdList.size();
        int numerator = 0;

        Iterator<DispatchInfo> iterator = taskInfoIdList.iterator();
        while (iterator.hasNext()) {
            // 查询当前的报道进度
            DispatchInfo dispatchInfo = iterator.next();
            String taskInfoId = dispatchInfo.getTaskInfoId();
            long subTaskId = dispatchInfo.getSubTaskId();
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskInfoId);
            int progress = taskInfo.getProgress();
            //如果任务已结束，则尝试将子任务状态推进为错误，并置progress为100
            if (taskInfo.isTaskEnd()) {
                // A job the scheduler reports as ended counts as 100 whatever progress it last
                // showed. The result of the sub-task status change is only logged, so a failed
                // change does not stop polling.
                progress = MAX_PROGRESS;
                boolean advanceSuccess = WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, mainTaskId, WTCSubTaskStatus.ERROR, category);
                LOGGER.info("try advance subTask[subTaskId={}] status to error, is operate success:{}", subTaskId, advanceSuccess);
            }
            if (progress == MAX_PROGRESS) {
                // Finished jobs keep their result data under their task info id for done, and they
                // leave the list so each one is queried only once.
                taskDataMap.put(taskInfoId, taskInfo.getData());
                iterator.remove();
            }
            numerator += progress;
        }
        return numerator / denominator;
    }

    @Override
    public boolean isDone() {
        // Completion needs both full progress and an end status on the stored main task, which is
        // reloaded on every poll. The base loop therefore keeps waiting after all shards finish
        // until the main task itself has ended.
        if (getReportedProgress() == MAX_PROGRESS) {
            WTCTaskEntity wtcTask = getWtcTaskEntity();
            return wtcTask.getTaskStatus().isEnd();
        }
        return false;
    }

    private WTCTaskEntity getWtcTaskEntity() {
        WTCTaskRepository repository = WTCTaskInstanceHelper.getRepository(category);
        return repository.loadTaskByTaskId(mainTaskId, null);
    }

    @Override
    protected void done(boolean stopFlag, boolean interrupted) {
        // The callback runs only when the job was not stopped; an interrupted run still reaches
        // it.
        if (!stopFlag) {
            // 收集各分片的自定义数据并回调
            WTCTaskObjectFactory objectFactory = WTCTaskInstanceHelper.getObjectFactory(category);
            WTCTaskStatusChangeCallBack callBack = objectFactory.getWTCTaskStatusChangeCallBack();
            if (callBack != null) {
                List<Map<String, Object>> shardingCustomDataList = new ArrayList<>(taskDataMap.size());
                for (Map.Entry<String, String > entry:taskDataMap.entrySet()) {
                    // Jobs that returned no data are skipped. Each other entry is parsed from JSON
                    // into a map, in HashMap order rather than dispatch order.
                    if (entry.getValue() != null) {
                        Map<String, Object> shardingCustomData = (Map<String, Object>) WTCSerializationUtils.fromJsonString(entry.getValue(), Map.class);
                        shardingCustomDataList.add(shardingCustomData);
                    }
                }
                WTCTaskRepository repository = objectFactory.getRepository();
                WTCTaskEntity wtcTask = getWtcTaskEntity();
                Map<String, Object> customData = callBack.statusChangeCallBack(mainTaskId, wtcTask.getTaskStatus(), repository, shardingCustomDataList);
                // Data returned by the callback is sent back as this job's custom data; null sends
                // nothing.
                if (customData != null) {
                    feedbackCustomdata(customData);
                }
            }
        }
    }
}
