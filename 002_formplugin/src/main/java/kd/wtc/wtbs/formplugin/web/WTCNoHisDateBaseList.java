/*
 * Adjusts a list for base data that has no history. When the list is opened as a lookup, it adds
 * filters so only audited and enabled rows are offered, each depending on the parent entity having
 * that field. Bills opened from the list show in view status unless they are being added, with a
 * caption built from the entity and record name. Before submit or audit, the operation's
 * isfromlist variable is set to "0".
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.domain.util.HisModelEditAuditTool;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.common.enums.DataEnable;

public class WTCNoHisDateBaseList extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // Filters apply only to lookup lists; a normal list view returns without adding any.
        if (!(getView().getFormShowParameter() instanceof ListShowParameter) || !((ListShowParameter) getView().getFormShowParameter()).isLookUp()) {
            return;
        }
        // Field checks use the properties of the parent view's entity, i.e. the form that opened
        // this lookup.
        DataEntityPropertyCollection properties = getView().getParentView().getModel().getDataEntityType().getProperties();
        //是否单据操作也执行流程
        boolean noAuditNeeded = !HisModelEditAuditTool.getNeedAuditForBillEdit(this.getView().getModel(), this.getView());

        // The audited-status filter needs both a status field and no audit requirement for bill
        // edits.
        if (properties != null && properties.get("status") != null && noAuditNeeded) {
            setFilterEvent.addCustomQFilter(new QFilter("status", "=", "C"));
        }
        if (properties != null && properties.get("enable") != null) {
            // Rows are limited to enabled ones whenever the parent entity has an enable field,
            // regardless of the audit setting.
            setFilterEvent.addCustomQFilter(new QFilter("enable", "=", DataEnable.ENABLED.code));
        }
    }

    /**
     * 非新增状态以查看状态打开单据，并设置标题
     *
     * @param e
     */
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // 设置显示状态
        OperationStatus operationStatus = e.getParameter().getStatus();
        // Any status other than add is forced to view, and the bill@#$status custom parameter is
        // set to match.
        if (operationStatus != OperationStatus.ADDNEW) {
            e.getParameter().setStatus(OperationStatus.VIEW);
            e.getParameter().setCustomParam("bill@#$status",
                    String.valueOf(BillOperationStatus.VIEW.getValue()));
        }

        // The cast assumes the list always opens bills with a BillShowParameter.
        BillShowParameter showParameter = (BillShowParameter)e.getParameter();
        // The record name is passed as a supplier, so it is loaded only if getFormCaption asks for
        // it.
        String viewCaption = WtbsBusinessUtils.getFormCaption(showParameter.getFormId(), showParameter.getStatus(), () -> getTargetEntityName(showParameter.getFormId(), showParameter.getPkId()));
        e.getParameter().setCaption(viewCaption);
    }

    /**
     * 获取实体的名称
     * @param entityName
     * @param pkId
     * @return
     */
    private String getTargetEntityName(String entityName,Object pkId){
        // Only the name field is loaded; an empty result gives an empty string.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(pkId, entityName, "name");
        if (!HRObjectUtils.isEmpty(dynamicObject)) {
            return dynamicObject.getString("name");
        }
        return "";
    }

    /**
     * 提交和审核操作，设置isfromlist标识为0
     *
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        // The cast assumes every operation started from this list is a FormOperate.
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();

        // 提交和审核操作，设置isfromlist标识为0
        if ("submit".equals(operateKey) || "audit".equals(operateKey)) {
            // Submit and audit are marked with isfromlist 0 through an operation variable.
            operate.getOption().setVariableValue("isfromlist", "0");
        }
    }

}
