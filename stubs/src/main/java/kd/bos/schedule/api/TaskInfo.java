// Stand-in for the host platform: state of one dispatched schedule task (progress, end state, custom data).
package kd.bos.schedule.api;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String jobId;
    private String taskClassname;
    private volatile int progress;
    private volatile String desc;
    private volatile String data;
    private volatile String status = "SCHEDULED";
    private volatile boolean taskEnd;
    private volatile boolean stop;
    private volatile String errorMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTaskClassname() {
        return taskClassname;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Custom data fed back by the task, as a JSON text.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * SCHEDULED, RUNNING, COMPLETED or FAILED.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(boolean taskEnd) {
        this.taskEnd = taskEnd;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "TaskInfo{id=" + id + ", jobId=" + jobId + ", taskClassname=" + taskClassname + ", status=" + status
                + ", progress=" + progress + ", taskEnd=" + taskEnd + ", data=" + data
                + (errorMessage == null ? "" : ", error=" + errorMessage) + '}';
    }
}
