/*
 * Extends the generic subtask with two groups of five counters, one for attendance files and one
 * for attendance persons: total, run, succeeded, failed and not run. The class only stores these
 * values. Nothing here adds them up or checks that succeeded plus failed equals run, or that run
 * plus not run equals total, so any such relation must be kept by whoever sets them.
 */
package kd.wtc.wtbs.business.caltask.common;

import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;

/**
 * 考勤计算子任务：档案、人员统计
 */
public class WTCCalSubTaskEntity extends WTCSubTaskEntity {

    /**
     * All counters are primitive ints, so an unset counter reads as 0 and cannot be told apart
     * from a real zero.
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
     * Prints only the two totals of this class and then appends the parent's text right after the
     * closing brace, for example WTCCalSubTaskEntity{totalAttFile=3, totalAttPerson=2} followed by
     * the parent's text; the run, succeeded, failed and not-run counters are left out.
     */
    @Override
    public String toString() {
        return "WTCCalSubTaskEntity{" +
                "totalAttFile=" + totalAttFile +
                ", totalAttPerson=" + totalAttPerson +
                "}" + super.toString();
    }
}
