/*
 * List plugin for snapshot records that turns a click on the number hyperlink into opening that
 * record's bill form read-only in a new main tab, replacing the default link handling. Inside the
 * bos_listf7 lookup list the click is left alone. Before submit and audit run from the list, it
 * sets an isfromlist variable on the operation.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

/**
 * @Description 快照历史(有状态)
 */
public class WTCSnapList extends WTCBaseCommonList {
    /**
     * 列表超链接点击事件
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 编号
        if (StringUtils.equals("number", args.getHyperLinkClickEvent().getFieldName())) {
            BillListHyperLinkClickEvent listClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            BillList list = (BillList) listClickEvent.getSource();

            ListView parent = (ListView) list.getView();
            ListShowParameter listParameter = (ListShowParameter) parent.getFormShowParameter();
            String formId = listParameter.getFormId();
            // When the hosting list form is bos_listf7, the event is not cancelled, so the default
            // hyperlink handling runs.
            if (!"bos_listf7".equals(formId)) {
                // The cast requires the list's primary key to be a Long.
                Long id = (Long) listClickEvent.getCurrentRow().getPrimaryKeyValue();
                BillShowParameter billShowParameter = new BillShowParameter();
                billShowParameter.setPkId(id);
                ListView listView = (ListView) this.getView();
                // The bill form id is taken from this list view, so the opened form matches the
                // entity the list shows.
                billShowParameter.setFormId(listView.getBillFormId());
                billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                billShowParameter.setCustomParam("bill@#$status", String.valueOf(BillOperationStatus.VIEW.getValue()));
                billShowParameter.setShowTitle(true);
                billShowParameter.setStatus(OperationStatus.VIEW);
                // Cancelling stops the default hyperlink handling, so only the form opened here
                // appears.
                args.setCancel(true);
                this.getView().showForm(billShowParameter);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        //提交、审核时设置isfromlist标识
        if ("submit".equals(operateKey) || "audit".equals(operateKey)) {
            // Only submit and audit receive the flag; every other operation passes through
            // unchanged.
            formOperate.getOption().setVariableValue("isfromlist", "0");
        }
    }
}
