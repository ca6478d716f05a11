/*
 * Mutable holder for one sub-task record: the main task it belongs to, its shard position, its run
 * window, its status and its last refresh time. It has no logic beyond getters and setters. The
 * calculation converter's generateSubTask returns a WTCCalSubTaskEntity in its place, so code
 * handed this type may be holding that subclass.
 */
package kd.wtc.wtbs.business.task.common;

import java.util.Date;

/**
 * 子任务：一个分片对应一个子任务
 */
public class WTCSubTaskEntity {

    /**
     * The sub-task's own key; WTCCalTaskRepository.updateSubTask looks the stored record up by
     * this value, so it must be set before an update.
     */
    private long id;
    /**
     * Id of the owning main task, not of this sub-task.
     */
    private long taskId;
    private int index;
    private Date startDate;
    private Date endDate;
    private WTCSubTaskStatus subTaskStatus;
    private Date refreshTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public WTCSubTaskStatus getSubTaskStatus() {
        return subTaskStatus;
    }

    public void setSubTaskStatus(WTCSubTaskStatus subTaskStatus) {
        this.subTaskStatus = subTaskStatus;
    }

    public Date getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(Date refreshTime) {
        this.refreshTime = refreshTime;
    }

    @Override
    public String toString() {
        return "WTCSubTaskEntity{" +
                "id=" + id +
                ", taskId=" + taskId +
                ", index=" + index +
                ", subTaskStatus=" + subTaskStatus +
                '}';
    }
}
