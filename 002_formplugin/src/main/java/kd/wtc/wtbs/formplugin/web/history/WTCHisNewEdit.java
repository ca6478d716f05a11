/*
 * Edit page plugin for history-versioned records. After binding, it shows a summary and the bill
 * status through WTCHisService, locks or unlocks the number field, then clears the dirty flag.
 * After a successful operation listed in WTCCommonConstants.opList, it refreshes the summary and
 * status, and a save on a page opened from a revise page leaves a flag in the page cache.
 */
package kd.wtc.wtbs.formplugin.web.history;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.common.constants.WTCCommonConstants;

/**
 * @Description: 新历史版本单据编辑页界面
 */
public class WTCHisNewEdit extends HRDataBaseEdit {

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        WTCHisService.showSummary(this.getView());
        WTCHisService.setRealBillStatus(this.getView());
        this.setNumberDisEnable();
        // Reset last, so a number copied in by setNumberDisEnable on insert pages does not count
        // as a user change.
        this.getModel().setDataChanged(false);
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String operateKey = e.getOperateKey();
        // Failed, resultless or unlisted operations leave the summary and status as they are.
        if(e.getOperationResult() != null && e.getOperationResult().isSuccess() && WTCCommonConstants.opList.contains(operateKey)) {
            WTCHisService.showSummary(this.getView());
            WTCHisService.updateRealBillStatus(this.getView());
            String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
            // fromPage is tested for emptiness first because the custom parameter may be absent;
            // only a save from "revise" stores the flag value "true".
            if (HRStringUtils.isNotEmpty(fromPage) && operateKey.equals("save") && fromPage.equals("revise")) {
                this.getView().getPageCache().put("saveed", "true");
            }
        }
    }

    /**
     * 编号控制：非新增状态、来自历史操作或修订时编号不可录入；插入数据时带出原数据编号
     * */
    private void setNumberDisEnable(){
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String fromPage = String.valueOf(customParams.get("fromPage"));
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // String.valueOf turns a missing fromPage into "null", which matches neither value, so
        // only the status decides. Example: ADDNEW with fromPage "revise" is locked, while ADDNEW
        // without fromPage stays editable.
        boolean numberLocked = !OperationStatus.ADDNEW.equals(status) || "fromHisAction".equals(fromPage) || "revise".equals(fromPage);
        if (numberLocked) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"number"});
        } else {
            this.getView().setEnable(Boolean.TRUE, new String[]{"number"});
        }
        String hisAction = String.valueOf(customParams.get("his_action"));
        if ("open_insert_data_page".equals(hisAction) || "open_insert_new_data_page".equals(hisAction)) {
            Object boid = customParams.get("boid");
            HRBaseServiceHelper helper = new HRBaseServiceHelper(this.getView().getFormShowParameter().getFormId());
            // Copies the number of the stored record with the passed boid, so the inserted version
            // keeps that number.
            DynamicObject numberDy = helper.queryOriginalOne("number", new QFilter("boid","=",boid));
            this.getModel().setValue("number",numberDy.getString("number"));
        }
    }
}
