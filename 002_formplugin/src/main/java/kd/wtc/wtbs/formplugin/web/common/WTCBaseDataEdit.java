/*
 * Keeps a page-header summary on a base-data edit form in step with the record. The header is
 * drawn after each data bind and redrawn after a successful operation whose key is in
 * WTCCommonConstants.opList, and both paths go through showSummaryPage.
 */
package kd.wtc.wtbs.formplugin.web.common;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.container.Container;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;
import kd.wtc.wtbs.common.constants.WTCCommonConstants;

/**
 *<p>基础数据编辑页</p>
 *
 */
public class WTCBaseDataEdit extends HRDataBaseEdit {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // A null result counts as failure, so the header is redrawn only when the operation
        // reports success.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            if (WTCCommonConstants.opList.contains(operateKey)) {
                showSummaryPage();
            }
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        showSummaryPage();
    }

    /**
    * 页头
    */
    private void showSummaryPage() {
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        // instanceof is false when the control is absent, so forms without a basesummary container
        // skip the header entirely.
        if (this.getControl("basesummary") instanceof Container) { // 页头使用
            // In ADDNEW status the header shows the entity type's display name, and any other
            // status shows the record's name field.
            if (operationStatus == OperationStatus.ADDNEW) {
                SummaryServiceHelper.showAddSummary(this.getView(), this.getModel().getDataEntity().getDataEntityType().getDisplayName().toString());
            } else {
                SummaryServiceHelper.showViewDetailSummary(this.getView(), this.getModel().getDataEntity().getString("name"));
            }
        }
    }
}
