/*
 * Opens the clicked record read-only in its own tab, using the list's bill form, when the number
 * hyperlink is clicked. The default hyperlink handling is cancelled in that case. Clicks on other
 * fields, or inside a bos_listf7 list, fall through unchanged.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 快照历史页面。
 */
public class WTCSnapHisList extends HRDataBaseList {

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if (StringUtils.equals("number",args.getHyperLinkClickEvent().getFieldName())) {
            BillListHyperLinkClickEvent billListHyperLinkClickEvent = (BillListHyperLinkClickEvent)args.getHyperLinkClickEvent();
            BillList billList = (BillList)billListHyperLinkClickEvent.getSource();
            ListView parentListView = (ListView)billList.getView();
            ListShowParameter listShowParameter = (ListShowParameter)parentListView.getFormShowParameter();
            if (!"bos_listf7".equals(listShowParameter.getFormId())) {
                Long id = (Long)billListHyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
                // Cancelling stops the list's own hyperlink action, so only the form opened below
                // appears.
                args.setCancel(true);
                BillShowParameter showParameter = new BillShowParameter();
                showParameter.setPkId(id);
                ListView listView = (ListView)this.getView();
                showParameter.setFormId(listView.getBillFormId());
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setShowTitle(true);
                // The view state is given twice, as the bill@#$status custom parameter holding
                // BillOperationStatus.VIEW's number and through setStatus, so the bill opens
                // read-only.
                showParameter.setCustomParam("bill@#$status", String.valueOf(BillOperationStatus.VIEW.getValue()));
                showParameter.setStatus(OperationStatus.VIEW);
                this.getView().showForm(showParameter);
            }
        }
    }
}
