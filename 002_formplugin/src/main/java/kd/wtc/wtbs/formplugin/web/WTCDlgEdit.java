/*
 * When the bound record has the issyspreset flag, the btnsave button is disabled and the view is
 * switched to view status before data binding.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class WTCDlgEdit extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject e) {
        boolean isSysPreset = getModel().getDataEntity().getBoolean("issyspreset");
        if(isSysPreset){
            //系统预置，不允许修改
            //禁用保存按钮
            getView().setEnable(Boolean.FALSE, new String[]{"btnsave"});
            //表单加载模式——查看
            getView().setStatus(OperationStatus.VIEW);
        }
    }
}
