/*
 * Fills a failure-summary form from custom parameters passed by its opener. afterCreateNewData
 * turns the total, failure and success counts and the operation name into label controls, and
 * renders up to five failure messages as HTML. getFailMsgList reduces the failList parameter to
 * message strings. click hands the nmore and exportexcel buttons to WTCTipsFormService, passing it
 * the view.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.control.LabelAp;
import kd.wtc.wtbs.business.web.WTCTipsFormService;

/**
 * 列表失败提醒界面表单插件
 */
public class WTCOperationErrorPlugin extends AbstractFormPlugin {
    /**
     * 注册监听器
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // click only acts on these two keys, so a new button needs its key registered here as well
        // as a case in click.
        this.addClickListeners("nmore","exportexcel");
    }

    /**
     * 点击事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // 事件相关处理
        switch (key) {
            case "nmore":  //查看更多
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
    public void afterCreateNewData(EventObject evt) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // 获取此次操作的总计数目
        String allNum = (String) parameter.getCustomParam("allnum");
        LabelAp lblAllNum = WTCTipsFormService.createLabel("allnum", allNum);
        // updateControlMetadata replaces the label's metadata so the count text passed by the
        // opener is shown as given, with no parsing.
        this.getView().updateControlMetadata("allnum", lblAllNum.createControl());

        // 获取此次操作的失败数目
        String failNum = (String) parameter.getCustomParam("failnum");
        LabelAp lblFailNum = WTCTipsFormService.createLabel("failnum", failNum);
        this.getView().updateControlMetadata("failnum", lblFailNum.createControl());

        // 获取此次操作的成功数目
        String okNum = (String) parameter.getCustomParam("oknum");
        LabelAp lblOkNum = WTCTipsFormService.createLabel("oknum", okNum);
        this.getView().updateControlMetadata("oknum", lblOkNum.createControl());

        // 获取此次操作的名称
        String operateName = (String) parameter.getCustomParam("operatename");
        LabelAp lblOperateName = WTCTipsFormService.createLabel("operatename1", operateName);
        this.getView().updateControlMetadata("operatename1", lblOperateName.createControl());
        // The operation name appears in two controls, both built from the one label created with
        // key operatename1.
        this.getView().updateControlMetadata("operatename2", lblOperateName.createControl());

        // 显示前5个错误信息
        List<String> failMsgList = this.getFailMsgList();
        StringBuilder buf = new StringBuilder();
        // The i != 5 test caps the output at indexes 0 to 4, each followed by a line break, e.g.
        // seven messages give five lines.
        for (int i = 0; i < failMsgList.size() && i != 5; i++) {
            buf.append(failMsgList.get(i)).append("<br/>");
        }
        Html html = this.getControl("htmlap");
        html.setConent(buf.toString());

        // With five or fewer messages every one is already listed, so the nmore button is hidden;
        // six or more keep it visible.
        if (failMsgList.size()<6) {
            this.getView().setVisible(false, "nmore");
        }
    }

    /**
     * 获取错误信息列表
     */
    protected List<String> getFailMsgList() {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        List<Map<String, String>> failList = (List<Map<String, String>>) parameter.getCustomParam("failList");
        // Maps each failList entry to its message value; an entry without that key yields null in
        // the result.
        return failList.stream()
                .map(map -> map.get("message"))
                .collect(Collectors.toList());
    }
}
