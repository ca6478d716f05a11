/*
 * Extends the generic task with the calculation period and the same ten file and person counters
 * that WTCCalSubTaskEntity carries. Like the subtask, it only stores these values, and nothing
 * here sums or checks them.
 */
package kd.wtc.wtbs.business.caltask.common;

import java.util.Date;

import kd.wtc.wtbs.business.task.common.WTCTaskEntity;

/**
 * 考勤计算主任务：计算起止日期及档案、人员统计
 */
public class WTCCalTaskEntity extends WTCTaskEntity {

    /**
     * The setters and getters pass the same Date reference through, so a caller that mutates a
     * returned Date changes this task's period.
     */
    private Date calStartDate;
    private Date calEndDate;
    /**
     * Primitive ints, so every counter starts at 0 until set.
     */
    private int totalAttFile;
    private int runAttFile;
    private int succeedAttFile;
    private int failedAttFile;
    private int notRunAttFile;
    private int totalAttPerson;
    private int runAttPerson;
    private int succeedAttPerson;
    private int failedAttPerson;
    private int notRunAttPerson;

    public Date getCalStartDate() {
        return calStartDate;
    }

    public void setCalStartDate(Date calStartDate) {
        this.calStartDate = calStartDate;
    }

    public Date getCalEndDate() {
        return calEndDate;
    }

    public void setCalEndDate(Date calEndDate) {
        this.calEndDate = calEndDate;
    }

    public int getTotalAttFile() {
        return totalAttFile;
    }

    public void setTotalAttFile(int totalAttFile) {
        this.totalAttFile = totalAttFile;
    }

    public int getRunAttFile() {
        return runAttFile;
    }

    public void setRunAttFile(int runAttFile) {
        this.runAttFile = runAttFile;
    }

    public int getSucceedAttFile() {
        return succeedAttFile;
    }

    public void setSucceedAttFile(int succeedAttFile) {
        this.succeedAttFile = succeedAttFile;
    }

    public int getFailedAttFile() {
        return failedAttFile;
    }

    public void setFailedAttFile(int failedAttFile) {
        this.failedAttFile = failedAttFile;
    }

    public int getNotRunAttFile() {
        return notRunAttFile;
    }

    public void setNotRunAttFile(int notRunAttFile) {
        this.notRunAttFile = notRunAttFile;
    }

    public int getTotalAttPerson() {
        return totalAttPerson;
    }

    public void setTotalAttPerson(int totalAttPerson) {
        this.totalAttPerson = totalAttPerson;
    }

    public int getRunAttPerson() {
        return runAttPerson;
    }

    public void setRunAttPerson(int runAttPerson) {
        this.runAttPerson = runAttPerson;
    }

    public int getSucceedAttPerson() {
        return succeedAttPerson;
    }

    public void setSucceedAttPerson(int succeedAttPerson) {
        this.succeedAttPerson = succeedAttPerson;
    }

    public int getFailedAttPerson() {
        return failedAttPerson;
    }

    public void setFailedAttPerson(int failedAttPerson) {
        this.failedAttPerson = failedAttPerson;
    }

    public int getNotRunAttPerson() {
        return notRunAttPerson;
    }

    public void setNotRunAttPerson(int notRunAttPerson) {
        this.notRunAttPerson = notRunAttPerson;
    }

    /**
     * The dates print through Date.toString, which uses the JVM's default time zone. The totals
     * follow, and then the parent's text is appended after the closing brace. The run, succeeded,
     * failed and not-run counters are left out.
     */
    @Override
    public String toString() {
        return "WTCCalTaskEntity{" +
                "calStartDate=" + calStartDate +
                ", calEndDate=" + calEndDate +
                ", totalAttFile=" + totalAttFile +
                ", totalAttPerson=" + totalAttPerson +
                "}" + super.toString();
    }
}
