/*
 * Default methods that report the outcome of a batch operation on a form. With no failures a
 * success notice is shown, when every record failed the errors are shown, and on partial failure a
 * modal confirmation form opens with the counts and the failure list. The implementing plugin
 * supplies the counts, operation name and message text through the four abstract methods. Forms
 * opened here register a close callback whose action id is the operation type, and closedCallBack
 * handles that close by showing the success message and refreshing report views.
 */
package kd.wtc.wtbs.business.web;

import java.util.List;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.report.IReportView;

/**
 * 前台业务表单操作后展示操作结果：全部成功时提示成功，全部失败时展示错误信息，部分失败时弹出确认表单
 */
public interface ICustomForm {
    /**
     * allnum is the number of records attempted and failList holds one map per failed record. For
     * example, allnum 5 with 2 failures opens the confirmation form with oknum 3 and failnum 2.
     */
    default void showCustomForm(IFormPlugin plugin, IFormView view, Map<String, Object> customParams, List<Map<String, String>> failList, int allnum, String operatetype) {
        if (failList.isEmpty()) {
            // The boolean tells msg whether to word the message for a single record.
            if (allnum == 1) {
                showNotification(view, this.msg(operatetype, allnum, true), "success");
            } else {
                showNotification(view, this.msg(operatetype, allnum, false), "success");
            }
        } else if (failList.size() == allnum) {
            this.showCustomOperErrorsForm(plugin, view, failList, allnum, operatetype);
        } else {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("wtc_operconfirm");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setShowTitle(false);
            parameter.setCustomParam("operatename", this.operateName(operatetype));
            parameter.setCustomParam("allnum", String.valueOf(allnum));
            parameter.setCustomParam("oknum", String.valueOf(allnum - failList.size()));
            parameter.setCustomParam("failnum", String.valueOf(failList.size()));
            parameter.setCustomParam("failList", failList);
            parameter.setCustomParam("operatetype", operatetype);
            // closedCallBack later reads a map under this same "customParam" key from the data
            // returned when the confirmation form closes.
            parameter.setCustomParam("customParam", customParams);
            // The operation type doubles as the callback's action id, which closedCallBack passes
            // back to msg through event.getActionId().
            parameter.setCloseCallBack(new CloseCallBack(plugin, operatetype));
            view.showForm(parameter);
        }
    }

    default void showCustomOperErrorsForm(IFormPlugin plugin, IFormView view, List<Map<String, String>> failList, int allnum, String operatetype) {
        // A single failure is shown as an error notice built from that entry's "message" value,
        // instead of opening the result form.
        if (failList.size() == 1) {
            showNotification(view, failList.get(0).get("message"), "fail");
        } else {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("wtc_operationresult");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setShowTitle(false);
            parameter.setCustomParam("operatename", this.operateName(operatetype));
            parameter.setCustomParam("allnum", String.valueOf(allnum));
            parameter.setCustomParam("failnum", String.valueOf(failList.size()));
            parameter.setCustomParam("oknum", String.valueOf(allnum - failList.size()));
            parameter.setCustomParam("failList", failList);
            parameter.setCustomParam("operatetype", operatetype);
            parameter.setCloseCallBack(new CloseCallBack(plugin, operatetype));
            view.showForm(parameter);
        }
    }

    /**
     * A notice is shown only when the returned data is a map whose "res" is "ok"; any other return
     * is ignored.
     */
    default void closedCallBack(IFormView view, ClosedCallBackEvent event) {
        Object returnObj = event.getReturnData();
        if (returnObj instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> returnData = (Map) returnObj;
            if (returnData != null) {
                if ("ok".equals(returnData.get("res"))) {
                    Map<String, Object> map = (Map) returnData.get("customParam");
                    int oknum = this.okOperate(map, event);
                    int allnum = this.allNumOperate(map, event);
                    // The singular wording is chosen from the total count, not from oknum.
                    if (allnum > 1) {
                        showNotification(view, this.msg(event.getActionId(), oknum, false), "success");
                    } else {
                        showNotification(view, this.msg(event.getActionId(), oknum, true), "success");
                    }

                    // Report views are refreshed after the notice; other view types are left
                    // unchanged.
                    if (view instanceof IReportView) {
                        ((IReportView) view).refresh();
                    }
                }
            }
        }
    }

    /**
     * 返回成功的数量
     */
    int okOperate(Map<String, Object> customParam, ClosedCallBackEvent event);
    /**
     * 返回总数量
     */
    int allNumOperate(Map<String, Object> customParam, ClosedCallBackEvent event);
    /**
     * 返回业务名称
     */
    String operateName(String operatetype);
    /**
     * 返回操作成功的提示消息
     */
    String msg(String operatetype, int okcounts, boolean isOneRec);
    /**
     * 为了消息提示的颜色区分进行封装
     */
    default void showNotification(IFormView view, String msg, String type) {
        // Any type other than "success", such as the "fail" passed above, produces an error
        // notification.
        if ("success".equals(type)) {
            view.showSuccessNotification(msg);
        } else {
            view.showErrorNotification(msg);
        }
    }

}
