/*
 * Shows a confirmation form before a list operation runs, built from the counts, operation name
 * and failList that the opener passed as custom parameters. afterCreateNewData turns these into
 * labels and up to five HTML messages. In click, confirm sends data back to the parent and closes
 * the form, while nmore and exportexcel go to WTCTipsFormService.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.control.LabelAp;
import kd.wtc.wtbs.business.web.WTCTipsFormService;

/**
 * 列表操作前确认界面表单插件
 */
public class WTCOperconfirmPlugin extends AbstractFormPlugin {
    /**
     * 注册监听器
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Each key registered here needs a matching case in click to have any effect.
        this.addClickListeners("confirm","nmore","exportexcel");
    }

    /**
     * 点击事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Map<String, Object> returnData = new HashMap<>();
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // The opener's customParam is echoed back unchanged and operatetype records the clicked
        // key, so the parent can tell what was chosen. The map is built on every click but is only
        // returned for confirm.
        returnData.put("customParam", parameter.getCustomParam("customParam"));
        String key = ((Control) evt.getSource()).getKey();
        returnData.put("operatetype", key);
        String result = null;
        switch (key) {
            case "confirm":
                result = "ok";
                returnData.put("res", result);
                // The data is handed to the parent before the form closes, and res=ok marks the
                // confirmation.
                this.getView().returnDataToParent(returnData);
                this.getView().close();
                break;
            case "nmore":
                WTCTipsFormService.showMore(this.getView());
                break;
            case "exportexcel":
                WTCTipsFormService.doExport(this.getView());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // 获取此次操作的总计数目
        String allNum = (String) parameter.getCustomParam("allnum");
        LabelAp lblAllNum = WTCTipsFormService.createLabel("allnum", allNum);
        this.getView().updateControlMetadata("allnum", lblAllNum.createControl());

        // 获取此次操作的成功数目
        String okNum = (String) parameter.getCustomParam("oknum");
        LabelAp lblOkNum = WTCTipsFormService.createLabel("oknum", okNum);
        this.getView().updateControlMetadata("oknum", lblOkNum.createControl());

        // 获取此次操作的失败数目
        String failNum = (String) parameter.getCustomParam("failnum");
        LabelAp lblFailNum = WTCTipsFormService.createLabel("failnum", failNum);
        this.getView().updateControlMetadata("failnum", lblFailNum.createControl());

        // 获取此次操作的名称
        String operateName = (String) parameter.getCustomParam("operatename");
        LabelAp lblOperateName = WTCTipsFormService.createLabel("operatename", operateName);
        // Unlike the failure form, the name goes only to the single operatename control.
        this.getView().updateControlMetadata("operatename", lblOperateName.createControl());

        // 显示前5个错误信息
        List<Map<String, String>> failList = (List<Map<String, String>>) parameter.getCustomParam("failList");
        StringBuilder buf = new StringBuilder();
        // Reads each message straight from its map; at most five entries (indexes 0 to 4) are
        // joined with line breaks.
        for (int i = 0; i < failList.size() && i != 5; i++) {
            buf.append(failList.get(i).get("message")).append("<br/>");
        }
        Html html = this.getControl("htmlap");
        html.setConent(buf.toString());

        // Hidden when there are five or fewer entries, since every one is already listed.
        if (failList.size()<6) {
            this.getView().setVisible(false, "nmore");
        }
    }


}
