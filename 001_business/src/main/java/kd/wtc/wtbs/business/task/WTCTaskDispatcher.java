/*
 * Contract for a dispatcher that splits a task into shards, turns them into saved sub-tasks and
 * dispatch requests, and sends those requests. It extends Runnable so the same flow can run on a
 * thread. The setters supply the parent task, the request and the collaborators that dispatch
 * relies on. setJustDoDispatch together with setDispatchRequests lets a caller skip sharding and
 * send requests built elsewhere.
 */
package kd.wtc.wtbs.business.task;

import java.util.List;

import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.DispatchInfo;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;

/**
 * <li>创建分片</li> <p>
 * 将预处理实体 WTCShardingTask 创建包含 业务信息的子任务 <li>分发数据</li> <p>
 */
public interface WTCTaskDispatcher extends Runnable {
    /**
     * 如果任务已经拆分为 子任务，且也持久化了，那么可以设置为true直接进行数据分发，跳过prepareEvnForDispatch方法。
     *
     * @param justDoDispatch 是否只进行数据分发
     */
    void setJustDoDispatch(boolean justDoDispatch);

    /**
     * 初始化子任务及数据分片，但不进行数据分发
     * <p>
     * 可获取 子任务列表及数据分发初始化信息
     */
    void prepareEvnForDispatch();

    /**
     * Holds the requests that dispatch will send, filled either by prepareEvnForDispatch or
     * directly through the setter.
     */
    List<WTCTaskDispatchRequest> getDispatchRequests();

    void setDispatchRequests(List<WTCTaskDispatchRequest> dispatchRequests);

    /**
     * 由外部调用，作为整个数据分发的入口
     *
     * @return 分发完毕返回的 dispatchInfo 列表
     */
    List<DispatchInfo> dispatch();

    void setRequest(WTCTaskRequest request);

    void setShardingService(WTCTaskShardingService shardingService);

    void setDispatchService(WTCTaskDispatchService dispatchService);

    void setRepository(WTCTaskRepository repository);

    void setTaskConverter(WTCTaskConverter converter);

    void setTask(WTCTaskEntity task);
}
