/*
 * Mutable holder for what one shard execution needs. It holds the main and sub-task ids, the shard
 * position and count, the task version, the trial flag, the source and category codes, the
 * platform ShardingParam, this shard's detail objects and the remaining job params. It has no
 * logic. Its naming is reversed against WTCSubTaskEntity: here taskId is the sub-task and
 * mainTaskId the main task, while in WTCSubTaskEntity taskId is the main task. Mixing the two up
 * points a shard at the wrong record.
 */
package kd.wtc.wtbs.business.task.executor;

import java.util.List;
import java.util.Map;

import kd.bos.schedule.api.ShardingParam;

/**
 * 分片任务执行参数：由后台任务参数解析得到，交给分片任务子类执行
 */
public class WTCTaskParam {

    /**
     * Whether this run is split into shards; the shard index and count fields go with it.
     */
    private boolean sharding;
    /**
     * 主任务id
     */
    private long mainTaskId;
    /**
     * 子任务id
     */
    private long taskId;
    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long creatorId;
    /**
     * 分片序号
     */
    private int shardingIndex;
    /**
     * 分片总数
     */
    private int numOfSharding;
    private String taskVersion;
    /**
     * Trial flag and the source and category codes are kept as plain values from the job, not as
     * enums.
     */
    private boolean trialTask;
    private String taskSource;
    private String taskCategory;
    /**
     * The platform's own sharding parameter for this run, kept next to the decoded index and
     * count.
     */
    private ShardingParam shardingParam;
    /**
     * Untyped detail objects of this shard, so a reader must know which detail class its category
     * uses before casting.
     */
    private List<Object> taskShardingDetails;
    /**
     * 其余的后台任务参数
     */
    private Map<String, Object> params;

    public boolean isSharding() {
        return sharding;
    }

    public void setSharding(boolean sharding) {
        this.sharding = sharding;
    }

    public long getMainTaskId() {
        return mainTaskId;
    }

    public void setMainTaskId(long mainTaskId) {
        this.mainTaskId = mainTaskId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public int getShardingIndex() {
        return shardingIndex;
    }

    public void setShardingIndex(int shardingIndex) {
        this.shardingIndex = shardingIndex;
    }

    public int getNumOfSharding() {
        return numOfSharding;
    }

    public void setNumOfSharding(int numOfSharding) {
        this.numOfSharding = numOfSharding;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public void setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
    }

    public boolean isTrialTask() {
        return trialTask;
    }

    public void setTrialTask(boolean trialTask) {
        this.trialTask = trialTask;
    }

    public String getTaskSource() {
        return taskSource;
    }

    public void setTaskSource(String taskSource) {
        this.taskSource = taskSource;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public ShardingParam getShardingParam() {
        return shardingParam;
    }

    public void setShardingParam(ShardingParam shardingParam) {
        this.shardingParam = shardingParam;
    }

    public List<Object> getTaskShardingDetails() {
        return taskShardingDetails;
    }

    public void setTaskShardingDetails(List<Object> taskShardingDetails) {
        this.taskShardingDetails = taskShardingDetails;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Prints the detail count rather than the rows, and prints params in full.
     */
    @Override
    public String toString() {
        return "WTCTaskParam{" +
                "sharding=" + sharding +
                ", mainTaskId=" + mainTaskId +
                ", taskId=" + taskId +
                ", creatorId=" + creatorId +
                ", shardingIndex=" + shardingIndex +
                ", numOfSharding=" + numOfSharding +
                ", taskVersion='" + taskVersion + '\'' +
                ", trialTask=" + trialTask +
                ", taskSource='" + taskSource + '\'' +
                ", taskCategory='" + taskCategory + '\'' +
                ", detailSize=" + (taskShardingDetails == null ? 0 : taskShardingDetails.size()) +
                ", params=" + params +
                '}';
    }
}
