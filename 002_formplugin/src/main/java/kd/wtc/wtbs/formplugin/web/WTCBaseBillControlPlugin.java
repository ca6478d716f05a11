/*
 * Keeps a bill form's toolbar in step with its billstatus and refreshes its summary area. After
 * data binding it shows or hides the bar_ buttons by stored status, hides auditpage when opened
 * from the wf_approvalpage_bac form, and builds the summary from the entity's display name. After
 * each successful operation it switches between view and edit mode and resets button visibility by
 * operation key; after a failed one it rereads the entity and rebuilds the summary.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;

/**
 * 单据 动态表单插件
 */

public class WTCBaseBillControlPlugin extends HRCoreBaseBillEdit {

    /**
     * 绑定数据后的预处理
     *  1.根据单据状态设置按钮
     *  2.从审批页面打开时隐藏审批详情
     *  3.显示汇总信息控件
     */
    @Override
    public void afterBindData(@SuppressWarnings("hiding") EventObject e) {
        super.afterBindData(e);
        DynamicObject dynamicObject = getModel().getDataEntity();
        // The status comes from the bound entity, so buttons reflect the stored state; the switch
        // in initTbmain needs it to be non-null.
        String status = dynamicObject.getString("billstatus");
        initTbmain(status);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String parentFormId = formShowParameter.getParentFormId();
        // Only the parent form id wf_approvalpage_bac hides auditpage; other parents leave it as
        // the form defines it.
        if (HRStringUtils.equals(parentFormId, "wf_approvalpage_bac")) {
            this.getView().setVisible(Boolean.FALSE, "auditpage");
        }
        setSummary();
    }

    /**
     * 根据单据状态来设置按钮的显示隐藏
     */
    private void initTbmain(String status) {
        // Each case touches only the buttons it names, so any other button keeps its previous
        // visibility, and an unmatched status changes nothing. C, E and F hide the same full set
        // of seven buttons.
        switch (status) {
            case "A": {
                getView().setVisible(Boolean.FALSE, "bar_unsubmit",  "bar_viewflowchart");
                break;
            }
            case "B":
            case "D": {
                getView().setVisible(Boolean.FALSE, "bar_modify", "bar_save", "bar_submit", "bar_submiteffect", "bar_discard");
                getView().setVisible(Boolean.TRUE, "bar_unsubmit",  "bar_viewflowchart");

                break;
            }
            case "C": {
                getView().setVisible(Boolean.FALSE, "bar_modify", "bar_save", "bar_submit", "bar_unsubmit",  "bar_viewflowchart", "bar_submiteffect", "bar_discard");
                break;
            }
            case "F":
            case "E": {
                getView().setVisible(Boolean.FALSE, "bar_modify", "bar_save", "bar_submit", "bar_unsubmit",  "bar_viewflowchart", "bar_submiteffect", "bar_discard");
                break;
            }
            case "G": {
                getView().setVisible(Boolean.TRUE, "bar_modify", "bar_submit",  "bar_viewflowchart", "bar_discard");
                getView().setVisible(Boolean.FALSE, "bar_save", "bar_unsubmit", "bar_submiteffect");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置详情区域的信息
     */
    private String setSummary() {
        // The display name of the entity behind the current form id becomes the label the summary
        // helper shows in the detail area.
        String otApplyName = WtbsBusinessUtils.getMainEntityDisplayName(this.getView().getFormShowParameter().getFormId());//单据类型名称
        return SummaryServiceHelper.showBillDetailSummary(this.getView(), otApplyName);
    }

    /**
     * 1.按钮显示隐藏逻辑调整；2.操作失败后刷新汇总信息
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getOperateKey();
        // Read after the operation has run; on save, status G keeps discard and submiteffect
        // hidden.
        String billStatus = getModel().getDataEntity().getString("billstatus");
        // A null operation result matches neither branch, leaving the buttons and summary
        // untouched.
        if (afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            switch (operateKey) {
                case "save":
                case "saveofsave": {
                    this.getView().setStatus(OperationStatus.VIEW);
                    getView().setVisible(Boolean.FALSE, "bar_save", "bar_unsubmit", "bar_viewflowchart");
                    getView().setVisible(Boolean.TRUE, "bar_modify", "bar_submit", "bar_submiteffect", "bar_discard");
                    if (HRStringUtils.equals(billStatus, "G")) {
                        getView().setVisible(Boolean.FALSE, "bar_discard", "bar_submiteffect");
                    }
                    break;
                }
                case "submit":
                case "saveofsubmit": {
                    this.getView().setStatus(OperationStatus.VIEW);
                    // The save-then-submit variant only reveals modify and leaves the other
                    // buttons as they were, while plain submit applies the layout used for
                    // statuses B and D in initTbmain.
                    if ("saveofsubmit".equals(operateKey)) {
                        getView().setVisible(Boolean.TRUE, "bar_modify");
                    }else {
                        getView().setVisible(Boolean.FALSE, "bar_modify", "bar_save", "bar_submit", "bar_submiteffect", "bar_discard");
                        getView().setVisible(Boolean.TRUE, "bar_unsubmit",  "bar_viewflowchart");
                    }
                    break;
                }
                // These restore the same layout as a successful save, without the G special case.
                case "unaudit":
                case "unsubmit": {
                    this.getView().setStatus(OperationStatus.VIEW);
                    getView().setVisible(Boolean.FALSE, "bar_save", "bar_unsubmit", "bar_viewflowchart");
                    getView().setVisible(Boolean.TRUE, "bar_modify", "bar_submit", "bar_submiteffect", "bar_discard");
                    break;
                }
                case "modify": {
                    // This is the only branch that enters edit mode; the cast requires the view to
                    // be a bill view.
                    this.getView().setStatus(OperationStatus.EDIT);
                    ((IBillView) this.getView()).setBillStatus(BillOperationStatus.EDIT);
                    getView().setVisible(Boolean.FALSE, "bar_modify", "bar_unsubmit",  "bar_viewflowchart");
                    getView().setVisible(Boolean.TRUE, "bar_save", "bar_submit", "bar_submiteffect", "bar_discard");

                    break;
                }
                case "discard": {
                    this.getView().setStatus(OperationStatus.VIEW);
                    getView().setVisible(Boolean.FALSE, "bar_modify", "bar_save", "bar_submit", "bar_unsubmit", "bar_viewflowchart", "bar_submiteffect", "bar_discard");

                    break;
                }

                case "submiteffect":
                case "saveofsubmiteffect": {
                    this.getView().setStatus(OperationStatus.VIEW);
                    // Likewise the save-then-submiteffect variant only reveals modify, while plain
                    // submiteffect hides the same seven buttons as status C.
                    if ("saveofsubmiteffect".equals(operateKey)) {
                        getView().setVisible(Boolean.TRUE, "bar_modify");
                    }else{
                        getView().setVisible(Boolean.FALSE, "bar_modify", "bar_save", "bar_submit", "bar_unsubmit", "bar_viewflowchart", "bar_submiteffect", "bar_discard");
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (afterDoOperationEventArgs.getOperationResult() != null && !afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // On failure the toolbar is left as it was; only the entity and the summary are
            // refreshed.
            updateBillNo();
        }
    }

    /**
     * 失败后重新读取单据编号并刷新汇总信息
     */
    private void updateBillNo() {
        // Reads billno from the data entity fetched with the true flag, then setSummary rebuilds
        // the detail area from the current view.
        getModel().getDataEntity(true).getString("billno");
        setSummary();
    }
}
