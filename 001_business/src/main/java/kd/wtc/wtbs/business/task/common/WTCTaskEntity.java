/*
 * Mutable holder for a main task record. It carries identity (id, number, name, taskId), version,
 * source and category, run window and status, elapsed time and description, sub-task counters,
 * progress and creator data. It has no logic of its own. The calculation converter's generateTask
 * returns a WTCCalTaskEntity subclass in its place, and most of that converter's hooks cast to it.
 * The repositories read and write it through a converter. Two ids live side by side: taskId is the
 * value the repositories search on, and id is a separate field.
 */
package kd.wtc.wtbs.business.task.common;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 主任务
 */
public class WTCTaskEntity {

    /**
     * Separate from taskId; WTCCalTaskRepository never uses it to find the stored main task.
     */
    private long id;
    private String number;
    private String name;
    /**
     * Key that WTCCalTaskRepository.loadTaskDynByTaskId filters on, so updateTask needs it set to
     * find the stored record.
     */
    private long taskId;
    private String version;
    private WTCSource source;
    private String category;
    private boolean hasSubTask;
    private Date startDate;
    private Date endDate;
    private WTCTaskStatus taskStatus;
    /**
     * Raw long with no unit fixed in this class.
     */
    private long timeCost;
    private String taskDesc;
    /**
     * Plain counters with no bounds check here; keeping finishedSubTask within totalSubTask is up
     * to whoever sets them.
     */
    private int totalSubTask;
    private int finishedSubTask;
    private Date refreshTime;
    /**
     * BigDecimal keeps a fractional value exactly; it stays null until set.
     */
    private BigDecimal progress;
    /**
     * Numeric creator id; 0 when never set, since the field is a primitive long.
     */
    private long creatorId;
    private Date createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public WTCSource getSource() {
        return source;
    }

    public void setSource(WTCSource source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHasSubTask() {
        return hasSubTask;
    }

    public void setHasSubTask(boolean hasSubTask) {
        this.hasSubTask = hasSubTask;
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

    public WTCTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(WTCTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getTotalSubTask() {
        return totalSubTask;
    }

    public void setTotalSubTask(int totalSubTask) {
        this.totalSubTask = totalSubTask;
    }

    public int getFinishedSubTask() {
        return finishedSubTask;
    }

    public void setFinishedSubTask(int finishedSubTask) {
        this.finishedSubTask = finishedSubTask;
    }

    public Date getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(Date refreshTime) {
        this.refreshTime = refreshTime;
    }

    public BigDecimal getProgress() {
        return progress;
    }

    public void setProgress(BigDecimal progress) {
        this.progress = progress;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Prints only identity, category, status and sub-task total; name, dates, progress and creator
     * stay out of log lines.
     */
    @Override
    public String toString() {
        return "WTCTaskEntity{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", taskId=" + taskId +
                ", category='" + category + '\'' +
                ", taskStatus=" + taskStatus +
                ", totalSubTask=" + totalSubTask +
                '}';
    }
}
