/*
 * Turns a date picked in the ruledate field into a yyyy-MM-dd string for the rule target-condition
 * control. It then clears the field, so the field serves only as input for that control.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Date;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 选择人员
 */
public class PersonFilterEdit extends HRDataBaseEdit {

    /**
     * 规则日期字段
     */
    private final static String RULE_DATE = "ruledate";

    private TargetCondition getTargetCondition(){
        return this.getControl("targetconditionap");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        final String key = args.getProperty().getName();
        if(HRStringUtils.equals(RULE_DATE,key)){
            Date newData = (Date) args.getChangeSet()[0].getNewValue();
            // A null new value, such as the one written when the field is cleared below, is
            // ignored.
            if(null == newData){
                return;
            }
            String dateFormat = "yyyy-MM-dd";
            String data = HRDateTimeUtils.format(newData,dateFormat);
            getTargetCondition().setDate(data);
            getModel().setValue(RULE_DATE,null);
        }
    }
}
