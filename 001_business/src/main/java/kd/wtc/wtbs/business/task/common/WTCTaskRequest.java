/*
 * Serializable request that a caller fills in to describe one background task. It carries the
 * category, main task id, origin, creator, trial flag and app, plus free-form params and
 * per-person detail rows. Because the whole object is serialized, every value put into params and
 * into the detail maps must itself be serializable, or serialization fails.
 */
package kd.wtc.wtbs.business.task.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台任务请求：调用方构建，描述要执行的任务及其按人员的明细
 */
public class WTCTaskRequest implements Serializable {

    /**
     * Fixed serial id keeps serialized requests readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4213365126981367742L;

    /**
     * 任务类型，如 wtte_tie、wtpm_match
     */
    private String category;
    /**
     * 主任务id，同时作为主任务记录的主键
     */
    private long taskId;
    private String version;
    /**
     * 任务来源编码（WTCSource）："1" 手动，"7" 定时任务
     */
    private String source;
    private long creatorId;
    /**
     * Primitive flag, so an unset request counts as not a trial.
     */
    private boolean trial;
    private String appId;
    /**
     * 附加参数，下发时并入后台任务参数
     */
    private Map<String, Object> params = new HashMap<>(16);
    /**
     * 按人员的明细行，分片时按人员聚合
     */
    private List<Map<String, Object>> detail;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        // Replacing the map drops the default empty one. Passing null makes getParam throw
        // NullPointerException.
        this.params = params;
    }

    public Object getParam(String key) {
        // Returns null both for a missing key and for a key mapped to null.
        return params.get(key);
    }

    public List<Map<String, Object>> getDetail() {
        return detail;
    }

    public void setDetail(List<Map<String, Object>> detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Logs the detail count instead of the rows, so a long person list does not flood the log;
        // params are printed in full.
        return "WTCTaskRequest{" +
                "category='" + category + '\'' +
                ", taskId=" + taskId +
                ", version='" + version + '\'' +
                ", source='" + source + '\'' +
                ", creatorId=" + creatorId +
                ", trial=" + trial +
                ", appId='" + appId + '\'' +
                ", params=" + params +
                ", detailSize=" + (detail == null ? 0 : detail.size()) +
                '}';
    }
}
