/*
 * Shows a summary header on the edit page after data binding and after each successful operation
 * listed in the switch. In add status the header shows the main entity's display name; otherwise
 * it shows the record's name field.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;

/**
 * 单据编辑页（简述）
 * <p>设置编辑页的简述视图</p>
 */
public class WTCNoHisSumaryEdit extends HRDataBaseEdit {

    @Override
    public void afterBindData(EventObject e) {
        // 设置简述视图
        this.setSummary();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            String operateKey = args.getOperateKey();
            // Every listed key falls through to the same refresh, and unlisted keys leave the
            // summary unchanged.
            switch (operateKey) {
                // 保存操作后
                case "save":
                    // 提交操作后
                case "submit":
                    // 撤销操作后
                case "unsubmit":
                    // 审核操作后
                case "audit":
                case "disable":
                case "enable":

                case "unaudit":
                    // 提交并审核操作后
                case "submitandaudit": {
                    this.setSummary();
                }
            }
        }
    }

    private void setSummary() {
        // 设置显示状态
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        // The status comes from the show parameter, so it reflects how the page was opened.
        if (operationStatus == OperationStatus.ADDNEW) {
            SummaryServiceHelper.showAddSummary(this.getView(), this.getAddSummaryName());
        } else {
            SummaryServiceHelper.showViewDetailSummary(this.getView(), this.getModel().getDataEntity().getString("name"));
        }
    }

    /**
     * Subclasses can override this to change the name shown in the add-status summary.
     */
    protected String getAddSummaryName() {
        return WtbsBusinessUtils.getMainEntityDisplayName(this.getView().getFormShowParameter().getFormId());
    }
}
