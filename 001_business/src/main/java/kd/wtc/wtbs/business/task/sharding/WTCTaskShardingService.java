/*
 * Contract for splitting a task request into WTCShardingTask shards; implementations receive that
 * request through setTaskRequest.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.util.List;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

/**
 * 任务分片服务
 */
public interface WTCTaskShardingService {

    /**
     * 按请求明细进行分片
     *
     * @return 分片列表
     */
    List<WTCShardingTask> shard();

    boolean isShardingNecessary();

    void setTaskRequest(WTCTaskRequest taskRequest);
}
