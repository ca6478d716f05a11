/*
 * Detail-summary plugin that, before binding, copies name, creator and createdate from the
 * opener's custom parameters into the model. It then shows at most one status label and one enable
 * label. The status parameter chooses among lab_status_0, 1 and 2, and the enable parameter
 * chooses between lab_enable_1 and lab_enable_0.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 详情查看概要插件
 */
public class WTCViewDetailSummaryPlugin extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String auditstatus = (String) formShowParameter.getCustomParam("status");
        String enable = (String) formShowParameter.getCustomParam("enable");
        this.getModel().setValue("name", formShowParameter.getCustomParam("name"));
        this.getModel().setValue("creator", formShowParameter.getCustomParam("creator"));
        this.getModel().setValue("createdate", formShowParameter.getCustomParam("createdate"));
        // "A", "B" and "C" show lab_status_0, 1 and 2 respectively and hide the other two; any
        // other code hides all three.
        switch (auditstatus) {
            case "A":
                this.getView().setVisible(Boolean.TRUE, new String[]{"lab_status_0"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"lab_status_1", "lab_status_2"});
                break;
            case "B":
                this.getView().setVisible(Boolean.TRUE, new String[]{"lab_status_1"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"lab_status_0", "lab_status_2"});
                break;
            case "C":
                this.getView().setVisible(Boolean.TRUE, new String[]{"lab_status_2"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"lab_status_0", "lab_status_1"});
                break;
            default:
                this.getView().setVisible(Boolean.FALSE, new String[]{"lab_status_0", "lab_status_1", "lab_status_2"});
                break;
        }
        // "1" shows lab_enable_1 and hides lab_enable_0, and "0" does the reverse; any other value
        // leaves both labels as they were.
        switch (enable) {
            case "1":
                this.getView().setVisible(Boolean.TRUE, new String[]{"lab_enable_1"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"lab_enable_0"});
                break;
            case "0":
                this.getView().setVisible(Boolean.FALSE, new String[]{"lab_enable_1"});
                this.getView().setVisible(Boolean.TRUE, new String[]{"lab_enable_0"});
                break;
        }
    }
}
