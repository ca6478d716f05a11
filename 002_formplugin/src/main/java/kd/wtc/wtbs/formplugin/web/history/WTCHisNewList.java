/*
 * List plugin for history records that hides the version change comparison button once the base
 * list has bound its data.
 */
package kd.wtc.wtbs.formplugin.web.history;

import java.util.EventObject;

import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
* @Description:    历史单据列表界面插件，隐藏版本变更对比按钮
*/
public class WTCHisNewList extends HRDataBaseList {

    @Override
    public void afterBindData(EventObject args) {
        super.afterBindData(args);
        this.getView().setVisible(false, "versionchangecomparebtn");
    }
}
