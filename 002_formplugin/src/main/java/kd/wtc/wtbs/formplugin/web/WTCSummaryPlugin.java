/*
 * Summary-form plugin that, before binding, copies the name, creator and createdate custom
 * parameters passed by the opener into the model fields of the same names.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 概要插件
 */
public class WTCSummaryPlugin extends HRDataBaseEdit {


    @Override
    public void beforeBindData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        this.getModel().setValue("name", formShowParameter.getCustomParam("name"));
        this.getModel().setValue("creator", formShowParameter.getCustomParam("creator"));
        this.getModel().setValue("createdate", formShowParameter.getCustomParam("createdate"));

    }
}
