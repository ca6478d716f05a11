/*
 * Fills the bill's person details through WTCFullPersonInfo.setPersonInfoForPC from the current
 * view. This happens once after data binding when the form opens in add-new status, and again
 * whenever the attfile field changes.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

 /*
 * 表单动态插件
 */

public class WTCBaseBillCustomPlugin extends HRCoreBaseBillEdit {

    /**
     * 绑定数据，设置个人信息(工号，部门，岗位等)
     */
    @Override
    public void afterBindData(@SuppressWarnings("hiding") EventObject e) {
        super.afterBindData(e);
        FormShowParameter showParam = this.getView().getFormShowParameter();
        //个人为新增时，设置个人信息
        if (showParam.getStatus().equals(OperationStatus.ADDNEW)){
            WTCFullPersonInfo.setPersonInfoForPC(this.getView());
        }
    }

    /**
     * 修改人员后，设置个人信息
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();

        // Changes to any other field are ignored.
        if(HRStringUtils.equals(propertyName, "attfile")) {
            WTCFullPersonInfo.setPersonInfoForPC(this.getView());
        }
    }
}
