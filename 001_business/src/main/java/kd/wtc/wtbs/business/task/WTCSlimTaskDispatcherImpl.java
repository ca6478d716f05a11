/*
 * Drives one parent task from splitting to dispatch. Unless justDoDispatch is set, dispatch first
 * calls prepareEvnForDispatch, which asks the sharding service for shards and turns each shard
 * into a sub-task entity and a dispatch request. It then saves the sub-tasks and updates the
 * parent task's sub-task count through the repository. doDispatch then sends each stored request
 * to the dispatch service in list order and moves sub-task and parent-task states through
 * WTCTaskStateTransfer. The task, request and collaborators must be set through the setters before
 * dispatch or run; beforeBatchSaveSubTask and statisticsTask are empty hooks that subclasses
 * override to save or count extra data.
 */
package kd.wtc.wtbs.business.task;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.common.WTCTaskStateTransfer;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.DispatchInfo;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;

/**
 * 简易实现，可以继承进行扩展
 */
public class WTCSlimTaskDispatcherImpl implements WTCTaskDispatcher {
    private static final Log LOGGER = LogFactory.getLog(WTCSlimTaskDispatcherImpl.class);

    /**
     * 父任务
     */
    private WTCTaskEntity task;
    /**
     * 请求参数
     */
    private WTCTaskRequest request;
    /**
     * 分片服务
     */
    private WTCTaskShardingService shardingService;
    /**
     * 分发服务
     */
    private WTCTaskDispatchService dispatchService;
    /**
     * 仓库，保存、更新任务
     */
    private WTCTaskRepository repository;
    /**
     * 未设置时由repository返回
     */
    private WTCTaskConverter converter;
    /**
     * 如果任务已经拆分为 子任务，且也持久化了，那么可以从DB将其读取出来后，调用此方法设置。
     * 此时再通过 setJustDoDispatch 直接执行数据分发（否则dispatch方法会进行sharding、persist、dispatch三步）
     */
    private List<WTCTaskDispatchRequest> dispatchRequests;
    /**
     * 为false，则dispatch方法先进行sharding、分片子任务的创建及保存，再进行数据分发；
     * 为true，则只分发已设置的 dispatchRequests
     */
    private boolean justDoDispatch;

    @Override
    public void run() {
        // Entry point for running on a thread: an exception from dispatch is caught here and not
        // rethrown, and the parent task is moved to ALL_ERROR instead, so the caller sees the
        // failure only through the stored task state.
        try {
            dispatch();
        } catch (Exception exp) {
            // 异步方式，保存状态
            WTCTaskStateTransfer.transferToSpecialState(request.getTaskId(), WTCTaskStatus.ALL_ERROR, request);
        }
    }

    @Override
    public void setJustDoDispatch(boolean justDoDispatch) {
        this.justDoDispatch = justDoDispatch;
    }

    /**
     * Order matters here: sub-tasks and dispatch requests are both built from the same shard list.
     * beforeBatchSaveSubTask runs before batchSaveSubTask. The parent task is updated only after
     * its sub-task count and statistics are filled in.
     */
    @Override
    public void prepareEvnForDispatch() {
        List<WTCShardingTask> shardingTaskList = shard();
        logInfo(ResManager.loadKDString("任务分片成功:{}","WTCSlimTaskDispatcherImpl_0","wtc-wtbs-business",new Object[0]),shardingTaskList);
        List<WTCSubTaskEntity> subTaskList = shardingList2SubTaskList(shardingTaskList);
        // 初始化任务分发及获取数据请求
        setDispatchRequests(shardingList2dispatchRequestList(shardingTaskList));

        // 可以扩展此方法，以保存其它信息 | 如标准考勤 数据分片明细
        beforeBatchSaveSubTask(shardingTaskList, subTaskList);
        // 持久化任务
        repository.batchSaveSubTask(subTaskList);
        logInfo(ResManager.loadKDString("子任务保存成功：{}","WTCSlimTaskDispatcherImpl_1","wtc-wtbs-business",new Object[0]), subTaskList);
        // 更新
        task.setTotalSubTask(shardingTaskList.size());
        // 可以扩展此方法，以统计更丰富的信息
        statisticsTask(task, request, subTaskList);
        repository.updateTask(task);
        logInfo(ResManager.loadKDString("主任务保存成功：{}","WTCSlimTaskDispatcherImpl_2","wtc-wtbs-business",new Object[0]), task);
    }

    /**
     * One sub-task entity per shard, in shard order, built by getConverter(), which falls back to
     * the repository's converter when none was set.
     */
    private List<WTCSubTaskEntity> shardingList2SubTaskList(List<WTCShardingTask> shardingTaskList) {
        return shardingTaskList.stream().map(shardingTask -> getConverter().convert2SubTask(shardingTask))
                .collect(Collectors.toList());
    }

    /**
     * Every request carries the same numOfSharding, the shard count taken before mapping; for
     * example, three shards give three requests, each with sharding=true and numOfSharding=3.
     */
    private List<WTCTaskDispatchRequest> shardingList2dispatchRequestList(List<WTCShardingTask> shardingTaskList) {
        int size = shardingTaskList.size();
        return shardingTaskList.stream().map(shardingTask -> {
            WTCTaskDispatchRequest dispatchRequest = getConverter().convert2WTCTaskDispatchRequest(shardingTask,
                    getRequest());
            dispatchRequest.putParam("sharding", Boolean.TRUE);
            dispatchRequest.putParam("numOfSharding", size);
            return dispatchRequest;
        }).collect(Collectors.toList());
    }

    /**
     * 执行分片，此方法只执行分片
     *
     * @return 分片的任务
     */
    private List<WTCShardingTask> shard() {
        return getShardingService().shard();
    }

    /**
     * 执行任务分发，justDoDispatch为false时会先进行shard及保存.
     *
     * @return 分发信息
     */
    @Override
    public List<DispatchInfo> dispatch() {
        // When justDoDispatch is true nothing is sharded or saved, so the requests must already
        // have been supplied through setDispatchRequests.
        if (!justDoDispatch) {
            prepareEvnForDispatch();
        }
        return doDispatch();
    }

    /**
     * Sends requests one at a time. The returned list holds a DispatchInfo only for each request
     * that dispatched without an exception, so it can be shorter than the request list.
     */
    private List<DispatchInfo> doDispatch() {
        List<WTCTaskDispatchRequest> dispatchRequestList = getDispatchRequests();
        List<DispatchInfo> dispatchInfoList = new ArrayList<>(dispatchRequestList.size());
        long taskId = getRequest().getTaskId();
        String category = getRequest().getCategory();

        // 至少有一个成功
        boolean successOne = false;
        for (int i = 0; i < dispatchRequestList.size(); i++) {
            WTCTaskDispatchRequest dispatchRequest = dispatchRequestList.get(i);
            long subTaskId = dispatchRequest.getShardingTask().getSubTaskId();
            try {
                logInfo(ResManager.loadKDString("开始分发任务：{}","WTCSlimTaskDispatcherImpl_3","wtc-wtbs-business",new Object[0]), dispatchRequest);
                DispatchInfo dispatchInfo = getDispatchService().dispatch(dispatchRequest);
                dispatchInfoList.add(dispatchInfo);
                // 更新子任务的状态
                WTCTaskStateTransfer
                        .transferToSpecialStateSub(subTaskId, taskId, WTCSubTaskStatus.DISPATCHED, category);

                // Only the first successful dispatch moves the parent task to DISPATCHING; later
                // successes skip this call.
                if (!successOne) {
                    // 更新任务状态，为分发中
                    WTCTaskStateTransfer.transferToSpecialState(taskId, WTCTaskStatus.DISPATCHING, category);
                    successOne = true;
                }

            } catch (Exception exp) {
                LOGGER.error(ResManager.loadKDString("分发任务出错：subTaskId={},\n 异常：{}","WTCSlimTaskDispatcherImpl_4","wtc-wtbs-business",new Object[0]), subTaskId, exp);
                // A failure on the first request marks every sub-task in the list as ERROR and
                // stops the loop, so no later request is sent. A failure after that marks only its
                // own sub-task, and the loop goes on. For example, with three requests, if index 0
                // throws, all three sub-tasks become ERROR and the parent ends as ERROR; if only
                // index 1 throws, sub-task 1 is ERROR and the parent ends as DISPATCHED.
                if (i == 0) {
                    // 首个分发失败，则将全部子任务置为错误
                    advanceAllSubTask2Error(category, dispatchRequestList);
                    break;
                }
                // 更新该子任务的状态
                WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, WTCSubTaskStatus.ERROR, request);
            }
        }

        // The parent's final state depends only on whether any request succeeded, not on how many
        // failed.
        if (successOne) {
            // 至少一个分发成功，更新主任务状态为分发完成
            WTCTaskStateTransfer.transferToSpecialState(request.getTaskId(), WTCTaskStatus.DISPATCHED, request);
        } else {
            // 全部失败
            WTCTaskStateTransfer.transferToSpecialState(request.getTaskId(), WTCTaskStatus.ERROR, request);
        }

        return dispatchInfoList;
    }

    /**
     * Takes the task id from each shard rather than from the request.
     */
    private void advanceAllSubTask2Error(String category, List<WTCTaskDispatchRequest> dispatchRequestList) {
        for (WTCTaskDispatchRequest wtcTaskDispatchRequest : dispatchRequestList) {
            long subTaskId = wtcTaskDispatchRequest.getShardingTask().getSubTaskId();
            long taskId = wtcTaskDispatchRequest.getShardingTask().getTaskId();
            WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, taskId, WTCSubTaskStatus.ERROR, category);
        }
    }

    /**
     * Empty hook, called after the sub-task count is set and before updateTask, so values a
     * subclass sets on task here are saved with it.
     */
    public void statisticsTask(WTCTaskEntity task, WTCTaskRequest request,
        List<WTCSubTaskEntity> subTaskList) {}

    /**
     * Empty hook, called after dispatch requests are built and before sub-tasks are saved; both
     * lists follow the same shard order.
     */
    public void beforeBatchSaveSubTask(List<WTCShardingTask> shardingTaskList,
        List<WTCSubTaskEntity> subTaskList) {}

    /**
     * 未设置 converter 时由 repository 提供
     *
     * @return 任务转换器
     */
    public WTCTaskConverter getConverter() {
        // The fallback is fetched from the repository on every call and not stored, so the
        // repository must be set before any conversion.
        if (this.converter == null) {
            return repository.getWTCTaskConverter();
        }
        return converter;
    }

    public WTCTaskEntity getTask() {
        return task;
    }

    public WTCTaskRequest getRequest() {
        return request;
    }

    public WTCTaskShardingService getShardingService() {
        return shardingService;
    }

    public WTCTaskDispatchService getDispatchService() {
        return dispatchService;
    }

    public WTCTaskRepository getRepository() {
        return repository;
    }

    @Override
    public List<WTCTaskDispatchRequest> getDispatchRequests() {
        return dispatchRequests;
    }

    @Override
    public void setDispatchRequests(
        List<WTCTaskDispatchRequest> dispatchRequests) {
        this.dispatchRequests = dispatchRequests;
    }

    @Override
    public void setTask(WTCTaskEntity task) {
        this.task = task;
    }

    @Override
    public void setRequest(WTCTaskRequest request) {
        this.request = request;
    }

    @Override
    public void setShardingService(WTCTaskShardingService shardingService) {
        this.shardingService = shardingService;
    }

    @Override
    public void setDispatchService(WTCTaskDispatchService dispatchService) {
        this.dispatchService = dispatchService;
    }

    @Override
    public void setRepository(WTCTaskRepository repository) {
        this.repository = repository;
    }

    @Override
    public void setTaskConverter(WTCTaskConverter converter) {
        this.converter = converter;
    }

    /**
     * Detail logging is on when the request holds any non-null value under LOG_DETAIL, whatever
     * that value is.
     */
    private boolean logDetail() {
        return request.getParam("LOG_DETAIL") != null;
    }

    protected void logInfo(String msg, Object... args) {
        if (logDetail()) {
            LOGGER.info(msg, args);
        }
    }
}
