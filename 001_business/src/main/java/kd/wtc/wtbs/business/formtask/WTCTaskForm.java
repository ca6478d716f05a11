/*
 * Holds what a caller gives to start a background task from a form: caption, close callback, stop
 * and background flags, the click handler class name and the task request.
 * WTCTaskFormHelper.dispatch passes the form to WTCValidatorHelper.verify before reading it, and
 * copies caption, callback, background flag and click class into the job form it opens.
 */
package kd.wtc.wtbs.business.formtask;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import kd.bos.form.CloseCallBack;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

public class WTCTaskForm implements Serializable {

    private static final long serialVersionUID = -7923996147285559232L;

    /**
     * 标题
     */
    @NotBlank
    private String caption;

    /**
     * 关闭回调
     */
    @NotNull
    private CloseCallBack closeCallBack;

    /**
     * 停止按钮
     */
    private boolean canStop;

    /**
     * 后台运行
     */
    private boolean canBackground;

    /**
     * 编号点击事件处理类的类名
     */
    private String clickClassName;

    /**
     * Supplies the category, version, app id, task id and details that dispatch turns into the job
     * number, name and parameters; its category must also be non-null, since dispatch calls equals
     * on it.
     */
    @NotNull
    private WTCTaskRequest taskRequest;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public boolean isCanStop() {
        return canStop;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public boolean isCanBackground() {
        return canBackground;
    }

    public void setCanBackground(boolean canBackground) {
        this.canBackground = canBackground;
    }

    public String getClickClassName() {
        return clickClassName;
    }

    public void setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
    }

    public WTCTaskRequest getTaskRequest() {
        return taskRequest;
    }

    public void setTaskRequest(WTCTaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

}
