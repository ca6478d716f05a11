/*
 * Looks up a field on the view's model and returns the value of its combo item at the given
 * position, or null when the field is not a combo property.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.IFormView;

/**
 * 元数据相关工具类
 **/
public class MetadataUtils {

    public static String getComboValue(IFormView view, String fieldName, int index) {
        IDataEntityProperty prop = view.getModel().getDataEntityType().getAllFields().get(fieldName);
        if (prop instanceof ComboProp) {
            return ((ComboProp) prop).getComboItems().get(index).getValue();
        }
        return null;
    }
}
