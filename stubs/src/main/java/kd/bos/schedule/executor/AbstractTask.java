// Stand-in for the host platform: base class of a schedule task; run in-process by JobDispatcher.
package kd.bos.schedule.executor;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.TaskInfo;

public abstract class AbstractTask {

    /**
     * Id of the schedule task this run belongs to (set by JobDispatcher before execute).
     */
    protected String taskId;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    /**
     * True once a stop was asked for this task.
     */
    public boolean isStop() throws KDException {
        return TaskHelper.isStop(taskId);
    }

    public void feedbackProgress(int progress) {
        TaskInfo info = JobDispatcher.getTask(taskId);
        if (info != null) {
            info.setProgress(progress);
        }
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        TaskInfo info = JobDispatcher.getTask(taskId);
        if (info != null) {
            info.setProgress(progress);
            info.setDesc(desc);
            if (customData != null) {
                info.setData(JSON.toJSONString(customData));
            }
        }
    }

    public void feedbackCustomdata(Map<String, Object> customData) {
        TaskInfo info = JobDispatcher.getTask(taskId);
        if (info != null) {
            info.setData(customData == null ? null : JSON.toJSONString(customData));
        }
    }

    void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
