/*
 * Replaces the default picker of a base-data field with a modal list of attendance persons and
 * writes the chosen keys back into that field. attPersonBeforeF7Process must run from the field's
 * before-F7 event. Its close callback carries the field key as the action id, so the named
 * plug-in's closedCallBack has to pass events with that id on to attPersonCloseCallBack. In both
 * methods, the field's current value type decides whether one row or several rows apply.
 */
package kd.wtc.wtbs.common.util.attPerson;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * 考勤人员F7：用考勤人员（wtp_attendperson）列表代替字段默认的F7，选中后写回字段
 */
public class AttPersonUtils {

    private static final String ATTEND_PERSON = "wtp_attendperson";

    private AttPersonUtils() {
    }

    /**
     * 取消默认F7，打开考勤人员列表。多选基础资料字段（值为集合）可多选。
     * 关闭回调发给 pluginClass 对应的插件，回调标识为字段 key；qFilter 为空时不加过滤。
     */
    public static void attPersonBeforeF7Process(BeforeF7SelectEvent evt, String key, IFormView view,
                                                Class<?> pluginClass, QFilter qFilter) {
        // Cancelling stops the platform's own picker, so only the list built below opens.
        evt.setCancel(true);
        boolean multiSelect = view.getModel().getValue(key) instanceof DynamicObjectCollection;
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setFormId("bos_listf7");
        listShowParameter.setBillFormId(ATTEND_PERSON);
        listShowParameter.setLookUp(true);
        listShowParameter.setMultiSelect(multiSelect);
        listShowParameter.setCaption(ResManager.loadKDString("选择考勤人员", "AttPersonUtils_0", "wtc-wtbs-common", new Object[0]));
        if (qFilter != null) {
            listShowParameter.setListFilterParameter(new ListFilterParameter(Collections.singletonList(qFilter), null));
        }
        // The plug-in class name routes the close event back to that plug-in; the field key as the
        // action id lets one plug-in tell several picker fields apart.
        listShowParameter.setCloseCallBack(new CloseCallBack(pluginClass.getName(), key));
        view.showForm(listShowParameter);
    }

    /**
     * 把列表返回的考勤人员写到字段 key：多选字段写全部主键，单选字段写第一个。
     * 没有返回选中行（如取消）时字段不变。
     */
    public static void attPersonCloseCallBack(ClosedCallBackEvent evt, IDataModel model, String key) {
        Object returnData = evt.getReturnData();
        if (!(returnData instanceof ListSelectedRowCollection) || ((ListSelectedRowCollection) returnData).isEmpty()) {
            return;
        }
        ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) returnData;
        // A multi-select field gets every key as an array, which replaces its previous values; a
        // single field takes only the first row, so picking three rows keeps one.
        if (model.getValue(key) instanceof DynamicObjectCollection) {
            model.setValue(key, selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray());
        } else {
            model.setValue(key, selectedRows.get(0).getPrimaryKeyValue());
        }
    }
}
