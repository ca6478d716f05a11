/*
 * F7 selection form for attendance items that checks the chosen rows before closing with OK.
 * beforeClick stores the pressed button's key in the page cache, and beforeClosed reads it back.
 * For OK, it allows at most five rows, loads the items from wtbd_attitem and requires one shared
 * unit and data type, cancelling the close with an error otherwise. Rows that pass go back to the
 * parent view.
 */
package kd.wtc.wtbs.formplugin.web.incrdecrrules;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/***
 * @description 考勤项目F7选择界面，校验所选项目的数量、单位和类型
 */
public class IncrDecrAttItemF7Edit extends AbstractFormPlugin {

    private static final String OP_KEY = "opkey";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        super.addClickListeners("btnok", "btnclose");
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        IPageCache pageCache = getPageCache();
        // Each click on a registered button overwrites the key, so beforeClosed sees the last
        // button pressed.
        pageCache.put(OP_KEY,key);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        IFormView view = getView();
        IFormView parentView = view.getParentView();
        // Without a parent view there is nowhere to return rows, so the close goes ahead
        // unchecked.
        if(parentView == null) return;
        IPageCache pageCache = getPageCache();
        String opkey = pageCache.get(OP_KEY);
        if ("btnok".equals(opkey)) {
            // Removed before validating, so after a cancelled close the next OK click stores the
            // key again and is checked anew.
            pageCache.remove(OP_KEY);
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            if(selectedRows.size() > 5){
                event.setCancel(true);
                this.getView().showErrorNotification(ResManager.loadKDString("最多选择5个考勤项目。","IncrDecrAttItemF7Edit_0","wtc-wtp-formplugin"));
                return;
            }
            Object[] ids = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
            HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_attitem");
            DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(ids);
            // The first item that has a unit sets the reference unit and data type, and later
            // items are compared against them. Example: units hour, hour, day cancel at the third
            // item with the unit error.
            String unit = null; String dataType = null;
            for (DynamicObject dyn : dynamicObjects) {
                String itemUnit  = dyn.getString("unit");
                if(unit==null){
                    unit = itemUnit;
                    dataType = dyn.getString("datatype");
                }else if(!unit.equals(itemUnit)){
                    event.setCancel(true);
                    this.getView().showErrorNotification(ResManager.loadKDString("考勤项目单位需保持一致。","IncrDecrAttItemF7Edit_1",
                            "wtc-wtp-formplugin"));
                    break;
                }else {
                    String itemDataType = dyn.getString("datatype");
                    // Covers a reference item with no data type: the first non-null type among
                    // same-unit items becomes the reference.
                    if(dataType==null){
                        dataType = itemDataType;
                    }else if(!dataType.equals(itemDataType)){
                        event.setCancel(true);
                        this.getView().showErrorNotification(ResManager.loadKDString("考勤项目类型需保持一致。","IncrDecrAttItemF7Edit_2",
                                "wtc-wtp-formplugin"));
                        break;
                    }
                }
            }
            // Either check may have cancelled the close; in that case nothing is returned to the
            // parent.
            if (event.isCancel()) {
                return;
            }
            view.returnDataToParent(selectedRows);
            view.sendFormAction(parentView);
            return;
        }
    }
}
