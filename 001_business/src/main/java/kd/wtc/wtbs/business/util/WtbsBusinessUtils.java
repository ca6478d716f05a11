/*
 * Builds localized strings and form captions, and adjusts form fields, for the wtc-wtbs-business
 * module. Captions combine an entity's display name from EntityMetadataCache with a prefix for the
 * operation status and an optional target name. The target name is supplied lazily, so it is
 * computed only when the caption uses it. The field helpers apply one setting to each named field
 * of a form view.
 */
package kd.wtc.wtbs.business.util;

import java.util.function.Supplier;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;
import kd.wtc.wtbs.common.enums.WTCBaseLocalString;

/**
 * -
 *  resManger表头封装
 **/
public abstract class WtbsBusinessUtils {

    /**
     * Every string is loaded from the wtc-wtbs-business resource project, and args are handed on
     * for placeholder formatting.
     */
    public static String loadKDString(String description, String resourceID, Object... args) {
        return ResManager.loadKDString(description, resourceID, "wtc-wtbs-business", args);
    }

    public static String getMainEntityDisplayName(String entityNumber) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        return dataEntityType.getDisplayName().toString();
    }

    /**
     * 获取标题 样例：查看考勤人事假
     * @param entityNumber
     * @param operationStatus
     * @param targetEntityNameSupplier
     * @return
     */
    public static String getFormCaption(String entityNumber, OperationStatus operationStatus, Supplier<String> targetEntityNameSupplier) {
        // VIEW and EDIT produce the prefix, the display name, a hyphen and the target name with no
        // spaces, for example prefix View, entity Leave and target A give ViewLeave-A.
        if (OperationStatus.VIEW == operationStatus) {
            String mainEntityDisplayName = getMainEntityDisplayName(entityNumber);
            String targetEntityName = targetEntityNameSupplier.get();
            return String.format("%s%s-%s", WTCBaseLocalString.VIEW.getName(), mainEntityDisplayName, targetEntityName);
        }
        if (OperationStatus.EDIT == operationStatus) {
            String mainEntityDisplayName = getMainEntityDisplayName(entityNumber);
            String targetEntityName = targetEntityNameSupplier.get();
            return String.format("%s%s-%s", WTCBaseLocalString.EDIT.getName(), mainEntityDisplayName, targetEntityName);
        }
        // ADDNEW has no target yet, so the supplier is never called and only the prefix plus the
        // display name is returned.
        if (OperationStatus.ADDNEW == operationStatus) {
            String mainEntityDisplayName = getMainEntityDisplayName(entityNumber);
            return String.format("%s%s", WTCBaseLocalString.ADDNEW.getName(), mainEntityDisplayName);
        }
        // Any other status, null included, yields the bare display name.
        return getMainEntityDisplayName(entityNumber);
    }

    /**
     * 获取标题 样例：查看考勤人事假
     * @param entityNumber
     * @param operationStatus
     * @param targetEntityName
     * @return
     */
    public static String getFormCaption(String entityNumber, OperationStatus operationStatus, String targetEntityName) {
        // Wraps the given name in a supplier so that the status rules above decide whether it
        // appears.
        return getFormCaption(entityNumber, operationStatus, ()->targetEntityName);
    }

    /**
     * 获取标题 样例：工作日历-16条班次包含1条工作时段
     * @param entityNumber
     * @param targetEntityNameSupplier
     * @return
     */
    public static String getFormCaption(String entityNumber, Supplier<String> targetEntityNameSupplier) {
        // There is no operation prefix here; the result is the display name, a hyphen and the
        // target name.
        String mainEntityDisplayName = getMainEntityDisplayName(entityNumber);
        String targetEntityName = targetEntityNameSupplier.get();
        return String.format("%s-%s", mainEntityDisplayName, targetEntityName);
    }

    /**
     * 获取标题 样例：工作日历-16条班次包含1条工作时段
     * @param entityNameSupplier
     * @param targetEntityNameSupplier
     * @return
     */
    public static String getFormCaption(Supplier<String> entityNameSupplier, Supplier<String> targetEntityNameSupplier) {
        // Both names come from suppliers, so no metadata lookup happens, and a null name is
        // printed as null by String.format.
        String entityName = entityNameSupplier.get();
        String targetEntityName = targetEntityNameSupplier.get();
        return String.format("%s-%s", entityName, targetEntityName);
    }

    /**
     * 设置字段是否必填
     * @param view 表单界面
     * @param flag 是否必填
     * @param fieldNames 字段名数组
     */
    public static void setFieldsMustInput(IFormView view, boolean flag, String... fieldNames) {
        // Each control is cast to FieldEdit, so a name whose control is not a field edit throws
        // ClassCastException and leaves the later fields unchanged.
        for (String fieldName : fieldNames) {
            ((FieldEdit)view.getControl(fieldName)).setMustInput(flag);
        }
    }

    /**
     * 设置字段值为空
     * @param view 表单界面
     * @param fieldNames 字段名数组
     */
    public static void setFieldsSetNull(IFormView view, String... fieldNames) {
        for (String fieldName : fieldNames) {
            // Clears each field through the view's data model, in the order given.
            view.getModel().setValue(fieldName, null);
        }
    }
}
