/*
 * Helpers for history-enabled bill forms. They show or hide controls, read a field, pick which
 * summary panel to show, derive the history action from the page's custom parameters, and decide
 * whether the page is locked. Bill status codes map as A to EDIT, B to SUBMIT and C to AUDIT, and
 * any other code maps to ADDNEW. setRealBillStatus writes the mapped value to the page cache under
 * "realBillStatus", and isLock refreshes and then reads that entry. A "fromPage" value of "revise"
 * forces EDIT in both places, and isLock also lets a cached "saveed" flag force AUDIT.
 */
package kd.wtc.wtbs.business.history.service;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.domain.util.HisModelEditAuditTool;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;
import kd.wtc.wtbs.common.enums.SummaryLabelType;

import org.apache.commons.lang3.StringUtils;

/**
 * 历史数据服务
 *
 */
public class WTCHisService {

    /**
     * <h2>根据控件集合显示</h2>
     *
     * @param view        视图
     * @param controlKeys 控件标识
     */
    public static void show(IFormView view, String... controlKeys) {
        view.setVisible(Boolean.TRUE, controlKeys);
    }

    /**
     * <h2>根据控件集合隐藏</h2>
     *
     * @param view        视图
     * @param controlKeys 控件标识
     */
    public static void hide(IFormView view, String... controlKeys) {
        view.setVisible(Boolean.FALSE, controlKeys);
    }

    /**
     * 获取动态实体字符串
     *
     * @param field 字段标识
     * @param model 数据模型
     * @return String
     */
    public static String getString(String field, IDataModel model) {
        // The value comes from the model's data entity rather than from a control on the view.
        return model.getDataEntity().getString(field);
    }

    /**
     * The summary is chosen in a fixed order. A new form always gets the add summary. Otherwise
     * the checks run in turn for an audited view, then an insert of history data, then the default
     * view.
     */
    public static void showSummary(IFormView view) {
        Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();

        // 变更历史数据，修改数据状态
        boolean isChange = "fromHisAction".equals(customParams.get("fromPage"))
                && "insertdata_his".equals(customParams.get("option"));
        // When the form is opened from the history action to insert history data, datastatus is
        // cleared.
        if (isChange) {
            view.getModel().setValue("datastatus", null);
        }

        OperationStatus operationStatus = view.getFormShowParameter().getStatus();
        String status = (String) view.getModel().getValue("status");
        // New forms return here, before the audit setting is consulted.
        if (operationStatus == OperationStatus.ADDNEW) {
            //新增的直接显示新增页面总览
            SummaryServiceHelper.showAddSummary(view, WtbsBusinessUtils.getMainEntityDisplayName(view.getFormShowParameter().getFormId()));
            return;
        }
        SummaryLabelType labelType = SummaryLabelType.DEFAULT;
        // If editing the bill needs no audit, the status label is hidden in the view summaries.
        boolean isAudit = HisModelEditAuditTool.getNeedAuditForBillEdit(view.getModel(), view);
        if (!isAudit) {
            labelType = SummaryLabelType.HIDE_STATUS;
        }
        // The audited-view summary needs all four conditions: status C, an entity that declares
        // firstbsed, either a boid parameter or a filled firstbsed, and no newHisStatus parameter.
        // For example, status C with firstbsed set and no newHisStatus shows the audited view.
        if ("C".equals(status)
                && view.getModel().getDataEntity().getDataEntityType().getProperties().containsKey("firstbsed")
                && (customParams.containsKey("boid") || view.getModel().getValue("firstbsed") != null)
                && !customParams.containsKey("newHisStatus")) {
            SummaryServiceHelper.showAuditedViewSummary(view, labelType);
        } else if ("insertdata_his".equals(customParams.get("option")) && "C".equals(customParams.get("newHisStatus"))) {
            SummaryServiceHelper.showAddSummary(view, WtbsBusinessUtils.getMainEntityDisplayName(view.getFormShowParameter().getFormId()));
        } else {
            SummaryServiceHelper.showViewSummary(view, labelType);
        }
    }

    /**
     * Precedence runs from an explicit his_action parameter, to "open_edit_data_page" for
     * fromHisAction in EDIT, to any non-blank fromPage, to "". The result is therefore never null.
     */
    public static String getHisAction(FormShowParameter parameter) {
        String hisAction = (String) parameter.getCustomParam("his_action");
        if (hisAction == null) {
            if ("fromHisAction".equals(parameter.getCustomParam("fromPage")) && OperationStatus.EDIT == parameter.getStatus()) {
                hisAction = "open_edit_data_page";
            } else if (StringUtils.isNotBlank((CharSequence) parameter.getCustomParam("fromPage"))) {
                hisAction = (String) parameter.getCustomParam("fromPage");
            } else {
                hisAction = "";
            }
        }

        return hisAction;
    }

    /**
     * 判断是否是非历史数据的新增或修改数据
     * @param view {@link IFormView}
     * @return true 非历史版本功能新增或编辑数据
     */
    public static boolean isNonHisAddNewOrEdit(IFormView view){
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // True only for ADDNEW or EDIT with an empty history action. For example, ADDNEW with
        // fromPage "revise" yields the action "revise" and so returns false.
        return (formShowParameter.getStatus() == OperationStatus.ADDNEW || formShowParameter.getStatus() == OperationStatus.EDIT)
                && StringUtils.isEmpty(getHisAction(formShowParameter));
    }

    //刷新页面缓存中的真实单据状态
    public static void updateRealBillStatus(IFormView view) {
        setRealBillStatus(view);
    }

    /**
     * 根据单据状态在页面缓存中记录真实单据状态
     *
     * @param view 视图
     */
    public static void setRealBillStatus(IFormView view) {
        String status = view.getModel().getDataEntity().getString("status");
        String fromPage = (String) view.getFormShowParameter().getCustomParams().get("fromPage");
        BillOperationStatus billStatus = getBillOperationStatus(status);
        // Revise mode overrides the mapped status with EDIT, whatever the stored code is.
        if (HRStringUtils.equals(fromPage, "revise")) {
            // 修正
            // 这里处理为编辑状态
            billStatus = BillOperationStatus.EDIT;
        }

        // The enum's numeric value is stored as a string. isLock parses it back with
        // Integer.parseInt.
        view.getPageCache().put("realBillStatus", String.valueOf(billStatus.getValue()));
    }

    private static BillOperationStatus getBillOperationStatus(String status) {
        BillOperationStatus billStatus;
        // A null status makes the switch throw NullPointerException. Unknown codes fall to ADDNEW.
        switch (status) {
            case "A":
                billStatus = BillOperationStatus.EDIT;
                break;
            case "B":
                billStatus = BillOperationStatus.SUBMIT;
                break;
            case "C":
                billStatus = BillOperationStatus.AUDIT;
                break;
            default:
                billStatus = BillOperationStatus.ADDNEW;
                break;
        }
        return billStatus;
    }

    /**
     * 判断页面是否需要锁定（工具按钮全部不显示）
     *
     * @param view 视图
     * @return true 锁定页面
     */
    public static boolean isLock(IFormView view) {
        // ADDNEW is only a fallback for an empty cache entry, because the refresh just before the
        // read normally writes one.
        BillOperationStatus realBillStatus = BillOperationStatus.ADDNEW;

        // 更新单据状态
        updateRealBillStatus(view);
        String realBillStatusVal = view.getPageCache().get("realBillStatus");
        if (!HRStringUtils.isEmpty(realBillStatusVal)) {
            realBillStatus = BillOperationStatus.forValue(Integer.parseInt(realBillStatusVal));
        }

        String fromPage = (String) view.getFormShowParameter().getCustomParams().get("fromPage");
        if (HRStringUtils.equals(fromPage, "revise")) {
            // 修正
            // 这里处理为编辑状态
            realBillStatus = BillOperationStatus.EDIT;
        }
        // The "saveed" flag is checked last, so it overrides both the cached status and revise
        // mode.
        String saveed = view.getPageCache().get("saveed");
        if(HRStringUtils.equals(saveed,"true")){
            realBillStatus = BillOperationStatus.AUDIT;
        }
        // Locking depends only on the final status's numeric value being above 1.
        return realBillStatus.getValue() > 1;
    }

    /**
     * 单据状态转换BillOperationStatus
     *
     * @param status 单据状态
     */
    public static BillOperationStatus transStatusToBillStaus(String status) {
        // Public access to the same A/B/C mapping used for the page cache.
        return getBillOperationStatus(status);
    }
}
