// Stand-in for the host platform: the job progress form. dispatch runs the job
// (ScheduleServiceHelper.dispatch) and opens its progress form, form id "sch_jobform" (caption and
// custom params from the JobFormInfo, its close callback to the parent), on the parent view.
// closeEnded() closes the progress forms whose task has ended, returning to the parent
// {"taskId", "status", "progress", "data"} (data: the task's custom data JSON), so the parent's
// closedCallBack runs; ScheduleServiceHelper.awaitAll calls it after waiting. getShown() lists the
// progress forms opened in this run.
package kd.bos.schedule.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class JobForm {

    public static final String FORM_ID = "sch_jobform";

    private static final List<Shown> SHOWN = new ArrayList<>();

    private JobForm() {
    }

    public static void dispatch(JobFormInfo jobFormInfo, IFormView parentView) {
        String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
        String pageId = null;
        if (parentView != null) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(FORM_ID);
            parameter.setCaption(jobFormInfo.getCaption());
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCustomParams(jobFormInfo.getParams());
            parameter.setCustomParam("taskId", taskId);
            parameter.setCloseCallBack(jobFormInfo.getCloseCallBack());
            parentView.showForm(parameter);
            pageId = parameter.getPageId();
        }
        synchronized (SHOWN) {
            SHOWN.add(new Shown(taskId, jobFormInfo, parentView, pageId));
        }
    }

    /**
     * Closes the progress forms whose task has ended; the task's state goes back to the parent.
     */
    public static void closeEnded() {
        List<Shown> shown;
        synchronized (SHOWN) {
            shown = new ArrayList<>(SHOWN);
        }
        for (Shown s : shown) {
            TaskInfo info = ScheduleServiceHelper.queryTask(s.taskId);
            if (s.closed || s.pageId == null || info == null || !info.isTaskEnd()) {
                continue;
            }
            s.closed = true;
            IFormView view = s.parentView.getView(s.pageId);
            if (view != null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("taskId", info.getId());
                data.put("status", info.getStatus());
                data.put("progress", info.getProgress());
                data.put("data", info.getData());
                view.returnDataToParent(data);
                view.close();
            }
        }
    }

    /**
     * The progress forms opened in this run, in order.
     */
    public static List<Shown> getShown() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }

    /**
     * One progress form: the task it follows, its settings and the view it was opened from.
     */
    public static final class Shown {
        private final String taskId;
        private final JobFormInfo jobFormInfo;
        private final IFormView parentView;
        private final String pageId;
        private volatile boolean closed;

        Shown(String taskId, JobFormInfo jobFormInfo, IFormView parentView, String pageId) {
            this.taskId = taskId;
            this.jobFormInfo = jobFormInfo;
            this.parentView = parentView;
            this.pageId = pageId;
        }

        public String getTaskId() {
            return taskId;
        }

        public JobFormInfo getJobFormInfo() {
            return jobFormInfo;
        }

        public IFormView getParentView() {
            return parentView;
        }

        public String getPageId() {
            return pageId;
        }

        public boolean isClosed() {
            return closed;
        }

        @Override
        public String toString() {
            return "JobForm{caption=" + jobFormInfo.getCaption() + ", taskId=" + taskId + ", params="
                    + jobFormInfo.getParams() + '}';
        }
    }
}
