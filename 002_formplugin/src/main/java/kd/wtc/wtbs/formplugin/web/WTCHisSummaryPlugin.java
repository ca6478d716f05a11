/*
 * After the parent's beforeBindData, the startdate field is set from the startdate custom
 * parameter passed by whoever opened the view.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class WTCHisSummaryPlugin extends WTCViewSummaryPlugin {

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        // 设置开始日期字段
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        this.setValue("startdate", formShowParameter.getCustomParam("startdate"));
    }
}
