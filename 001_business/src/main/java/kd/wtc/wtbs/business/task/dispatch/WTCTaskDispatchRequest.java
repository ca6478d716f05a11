/*
 * Carries one shard's dispatch data: the main task request, the shard, and an optional map of
 * extra job params. The params are collected through putParam and handed over once through
 * removeParams. The class is Serializable, so lists of these requests can be encoded and passed
 * through task parameters.
 */
package kd.wtc.wtbs.business.task.dispatch;

import com.kingdee.bos.util.backport.Collections;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

/**
 * 下发子任务环节传递的请求数据
 */
public class WTCTaskDispatchRequest implements Serializable {
    private static final long serialVersionUID = 304021139197823450L;
    private WTCTaskRequest taskRequest;
    private WTCShardingTask shardingTask;
    private Map<String, Object> params;

    public void putParam(String key, Object val) {
        // The map is created only on the first put, so a request with no extra params keeps params
        // null.
        if (this.params == null) {
            this.params = new HashMap<>(16);
        }
        this.params.put(key, val);
    }

    public Map<String, Object> removeParams() {
        Map<String, Object> temp = params;
        this.params = null;
        // Returns the collected map and clears the field, so a second call yields an empty map
        // instead of the same entries.
        return temp == null ? Collections.emptyMap() : temp;
    }

    public WTCTaskRequest getTaskRequest() {
        return taskRequest;
    }

    public void setTaskRequest(WTCTaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    public WTCShardingTask getShardingTask() {
        return shardingTask;
    }

    public void setShardingTask(WTCShardingTask shardingTask) {
        this.shardingTask = shardingTask;
    }

    @Override
    public String toString() {
        return "WTCTaskDispatchRequest{" +
                "taskRequest=" + taskRequest +
                ", shardingTask=" + shardingTask +
                '}';
    }
}
