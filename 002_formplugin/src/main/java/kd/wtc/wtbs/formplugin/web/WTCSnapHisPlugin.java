/*
 * Edit-form plugin for a history snapshot that draws a summary panel once data is bound. A form
 * opened in add-new mode gets an add summary named after the form's main entity. Any other status
 * gets a view summary with the default label type.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;
import kd.wtc.wtbs.common.constants.WTCCommonConstants;
import kd.wtc.wtbs.common.enums.SummaryLabelType;

public class WTCSnapHisPlugin extends HRDataBaseEdit {


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after the base class has finished binding, so the summary is drawn over a fully
        // bound form.
        this.showSummary();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate formOperate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        if (afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess() && WTCCommonConstants.opList.contains(operateKey)) {
        }

    }

    private void showSummary() {
        // The status comes from how the form was opened, not from the model.
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        if (operationStatus == OperationStatus.ADDNEW) {
            SummaryServiceHelper.showAddSummary(this.getView(), WtbsBusinessUtils.getMainEntityDisplayName(this.getView().getFormShowParameter().getFormId()));
        } else {
            SummaryServiceHelper.showViewSummary(this.getView(), SummaryLabelType.DEFAULT);
        }
    }

    public void initViewEnable() {
    }
}
