/*
 * Sets the status and caption of bill forms opened from an HR base-data list. A row with a primary
 * key opens read-only with a caption built from the selected row's name, while a new bill gets an
 * add-new caption with an empty name.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;

public class WTCBaseCommonList extends HRDataBaseList {

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        BillShowParameter parameter = event.getParameter();
        ListView source = (ListView) event.getSource();
        // Only an existing record is forced to VIEW; for a new bill the status is left as the list
        // supplied it.
        if (!HRObjectUtils.isEmpty(parameter.getPkId())){
            //设置标题
            ListSelectedRow currentSelectedRowInfo = source.getCurrentSelectedRowInfo();
            String name = currentSelectedRowInfo.getName();
            parameter.setStatus(OperationStatus.VIEW);
            parameter.setCaption(WtbsBusinessUtils.getFormCaption(source.getBillFormId(),OperationStatus.VIEW,()-> name));
        }else {
            parameter.setCaption(WtbsBusinessUtils.getFormCaption(source.getBillFormId(),OperationStatus.ADDNEW,()-> ""));
        }
    }
}
