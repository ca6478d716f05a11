/*
 * Serializable holder for one shard produced by a sharding service: the parent task id, the
 * sub-task id, a 1-based sequence number and the detail rows assigned to that shard.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.io.Serializable;
import java.util.List;

/**
 * 分片：一个子任务及其分到的明细
 */
public class WTCShardingTask implements Serializable {

    private static final long serialVersionUID = -5303906946137592471L;

    private long taskId;
    private long subTaskId;
    /**
     * 分片序号，从1开始
     */
    private int index;
    /**
     * Typed as Object so any kind of detail row can be carried; it may be null, and toString then
     * reports a size of 0.
     */
    private List<Object> taskShardingDetails;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Object> getTaskShardingDetails() {
        return taskShardingDetails;
    }

    public void setTaskShardingDetails(List<Object> taskShardingDetails) {
        this.taskShardingDetails = taskShardingDetails;
    }

    @Override
    public String toString() {
        // Prints only the number of details, not the details themselves, so the log line stays
        // short even for a large shard.
        return "WTCShardingTask{" +
                "taskId=" + taskId +
                ", subTaskId=" + subTaskId +
                ", index=" + index +
                ", detailSize=" + (taskShardingDetails == null ? 0 : taskShardingDetails.size()) +
                '}';
    }
}
