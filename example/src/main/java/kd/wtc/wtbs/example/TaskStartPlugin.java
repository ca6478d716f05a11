package kd.wtc.wtbs.example;

import java.util.EventObject;

import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.formtask.WTCTaskFormHelper;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

/**
 * The form plug-in of a calling application: button "btnstart" starts the task of the form's custom
 * param "request" (the fields of a WTCTaskRequestStd) with a progress form captioned by param "caption",
 * button "btnrun" dispatches it in-process; when the progress form closes it shows what came back.
 */
public class TaskStartPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnstart", "btnrun");
    }

    @Override
    public void click(EventObject evt) {
        // The custom param goes to JSON and back, so whatever form it holds becomes a typed
        // WTCTaskRequestStd. A new request is built on every click.
        String json = WTCSerializationUtils.toJsonString(getView().getFormShowParameter().getCustomParam("request"));
        WTCTaskRequestStd request = WTCSerializationUtils.fromJsonString(json, WTCTaskRequestStd.class);
        // Only the two buttons are registered, so any source other than btnstart is btnrun.
        if ("btnstart".equals(((Control) evt.getSource()).getKey())) {
            WTCTaskForm taskForm = new WTCTaskForm();
            taskForm.setCaption((String) getView().getFormShowParameter().getCustomParam("caption"));
            // The action id "wtctask" is the first thing closedCallBack prints.
            taskForm.setCloseCallBack(new CloseCallBack(this, "wtctask"));
            taskForm.setTaskRequest(request);
            WTCTaskFormHelper.dispatch(taskForm, getView());
        } else {
            // This runs without a progress form and sets no close callback, so closedCallBack is
            // not reached from here.
            WTCTaskServiceHelper.dispatch(request);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        getView().showSuccessNotification(e.getActionId() + " " + e.getReturnData());
    }
}
