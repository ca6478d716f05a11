/*
 * Opens the register record behind a clicked list row in a new main tab in view mode, in place of
 * the list's default handling. Lookup lists keep the default behaviour.
 */
package kd.wtc.wtbs.formplugin.web.pluginmgt;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/*
 * <p>
 * <b>描述信息</b>:接口/插件 注册列表插件（包括列表内自定义添加和修改）
 * </p>
 */

public class PluginManagementListPlugin extends HRDataBaseList {
    /**
     * 列表中点击行事件,用于打开查看页面
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        //打开查看页面
        ListShowParameter formShowParameter = (ListShowParameter) this.getView().getFormShowParameter();

        // In lookup mode the default handling is left to run; in any other mode it is cancelled
        // and a bill page is opened instead.
        if (!formShowParameter.isLookUp()) {
            args.setCancel(true);
            Object primaryKeyValue = ((BillListHyperLinkClickEvent) args.getHyperLinkClickEvent()).getCurrentRow().getPrimaryKeyValue();
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setFormId(formShowParameter.getBillFormId());
            billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            billShowParameter.setStatus(OperationStatus.VIEW);
            billShowParameter.setPkId(primaryKeyValue);
            // The page id joins the list page id, the bill form id and the row key, so each row
            // from this list gets its own id.
            billShowParameter.setPageId(this.getView().getPageId() + formShowParameter.getBillFormId() + primaryKeyValue);
            // The close callback carries an empty action id.
            billShowParameter.setCloseCallBack(new CloseCallBack(this, ""));
            this.getView().showForm(billShowParameter);
        }
    }
}
