/*
 * Fills a read-only bill summary form from the showMap custom parameter passed by the opener. Bill
 * number, summary name, creator and create date are written to the model and made visible. The
 * audit status label gets a localized text and colors chosen by status code, and the apply-type
 * label tells self application from application on behalf. If the form has a QR code control, it
 * is set to the bill number. When showMap is absent nothing is filled.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.control.QRCode;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.enums.ShiftEnum;

/**
 * 单据明细 默认小结表单插件
 */
public class BillDetailSummaryPlugin extends HRDataBaseEdit {

    @Override
    public void beforeBindData(final EventObject e) {
        super.afterBindData(e);

        final FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> showMap = (Map<String, Object>) formShowParameter.getCustomParam("showMap");
        if (showMap == null) {
            return;
        }
        //单据状态
        String billStatus = (String) showMap.get("billstatus");
        //单号
        String billno = (String)showMap.get("billno");
        getModel().setValue("number", billno);
        //是否员工自己申请
        boolean isselfapply = (Boolean) showMap.get("isselfapply");
        //摘要名称 example:上班打卡异常单
        getModel().setValue(ShiftEnum.NAME.getValue(), showMap.get(ShiftEnum.NAME.getValue()));
        this.getView().setVisible(Boolean.TRUE, "name");
        String creatorName = (String) showMap.get("creator");
        String createDateName = (String) showMap.get("createdate");

        getModel().setValue("creator", creatorName);
        this.getView().setVisible(Boolean.TRUE, "creator");
        getModel().setValue("createdate", createDateName);
        this.getView().setVisible(Boolean.TRUE, "createdate");
        // Collects the auditstatus style keys so that font color, background color and border
        // style are applied together in one metadata update after the status branch.
        Map<String, Object> ctrl = new HashMap<>(16);
        String statusColor = null;
        String backColor = null;
        String bordColor = null;
        Label label = (Label) this.getView().getControl("auditstatus");
        // Each status code A to G picks a text color, a background color and a localized label;
        // for example B and D share the same blue pair and differ only in text. An unknown or null
        // code leaves the label text unchanged and both colors null.
        if ("A".equals(billStatus)) {
            statusColor = "#666666";
            backColor = "#F5F5F5";
            label.setText(ResManager.loadKDString("暂存", "BillDetailSummaryPlugin_0", "wtc-wtbs-formplugin"));
        } else if ("B".equals(billStatus)) {
            statusColor = "#276FF5";
            backColor = "#F2F9FF";
            label.setText(ResManager.loadKDString("已提交", "BillDetailSummaryPlugin_1", "wtc-wtbs-formplugin"));
        } else if ("C".equals(billStatus)) {
            statusColor = "#1BAB54";
            backColor = "#F2FFF5";
            label.setText(ResManager.loadKDString("审批通过", "BillDetailSummaryPlugin_2", "wtc-wtbs-formplugin"));
        } else if ("D".equals(billStatus)) {
            statusColor = "#276FF5";
            backColor = "#F2F9FF";
            label.setText(ResManager.loadKDString("审批中", "BillDetailSummaryPlugin_3", "wtc-wtbs-formplugin"));
        } else if ("E".equals(billStatus)) {
            statusColor = "#FB2323";
            backColor = "#FFF2F4";
            label.setText(ResManager.loadKDString("审批不通过", "BillDetailSummaryPlugin_4", "wtc-wtbs-formplugin"));
        } else if ("F".equals(billStatus)) {
            statusColor = "#999999";
            backColor = "#FAFAFA";
            label.setText(ResManager.loadKDString("已废弃", "BillDetailSummaryPlugin_5", "wtc-wtbs-formplugin"));
        } else if ("G".equals(billStatus)) {
            statusColor = "#FF991C";
            backColor = "#FFFBF2";
            label.setText(ResManager.loadKDString("待重新提交", "BillDetailSummaryPlugin_6", "wtc-wtbs-formplugin"));
        }

        // All four sides get the same string, lineStyle followed by bordColor.
        Border border = new Border();
        String lineStyle = "1px_solid_";
        border.setBottom(lineStyle + bordColor);
        border.setLeft(lineStyle + bordColor);
        border.setRight(lineStyle + bordColor);
        border.setTop(lineStyle + bordColor);
        //set border
        Style style = new Style();
        style.setBorder(border);
        //字体颜色
        ctrl.put("fc", statusColor);
        //背景颜色
        ctrl.put("bc", backColor);
        ctrl.put("s", style);
        // Applied after the label text is set, so the text and its colors come from the same
        // status branch.
        this.getView().updateControlMetadata("auditstatus", ctrl);


        Label lbApplyType = (Label) this.getView().getControl("applytype");
        // isselfapply is unboxed from showMap, so the opener must pass it as a Boolean for every
        // call that reaches this point.
        if (isselfapply) {
            lbApplyType.setText(ResManager.loadKDString("员工申请", "BillDetailSummaryPlugin_7", "wtc-wtbs-formplugin"));
        } else {
            lbApplyType.setText(ResManager.loadKDString("代为申请", "BillDetailSummaryPlugin_8", "wtc-wtbs-formplugin"));
        }
        final QRCode qrCode = (QRCode) this.getView().getControl("qrcode");
        // Every other field is already set when this return runs, so forms without a qrcode
        // control lose only the QR content.
        if (null == qrCode) {
            return;
        }
        // The QR content is the bill number as passed in showMap, not a link built from it.
        qrCode.setUrl(billno);
    }
}
