/*
 * Copies values from a plain Java object onto a DynamicObject by reflection. Each field declared
 * on the object's class is read through its public getter and written to the target property with
 * the lower-cased field name, provided the target's entity type has that field. Fields that fail
 * are collected, logged and returned instead of thrown.
 */
package kd.wtc.wtbs.business.util.attendperson;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;

import org.apache.commons.lang3.StringUtils;

public class PropertyUtil {

    private final static Log logger = LogFactory.getLog(PropertyUtil.class);

    /**
     * 实体赋值
     *
     * @param object        源实体数据
     * @param dynamicObject 目标实体
     * @return 赋值异常集合
     */
    public static List<String> propertyCopyToDynamicObject(Object object, DynamicObject dynamicObject) {
        List<String> errorFieldList = new ArrayList<>();
        // Only fields declared on the object's own class are visited, not inherited ones. object
        // must not be null, because it is used before the try.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();

            try {
                if(getFilterSet().contains(fieldName)) {
                    continue;
                }
                // Example: field agreedLocation is read through getAgreedLocation and written to
                // property agreedlocation. A missing public getter, a target type that is not a
                // MainEntityType, or a failed set ends in the catch, and the field name is
                // recorded.
                Method method = object.getClass().getMethod("get" + getMethodName(fieldName));
                MainEntityType mainEntityType = (MainEntityType) dynamicObject.getDynamicObjectType();
                String property = StringUtils.toRootLowerCase(fieldName);
                Map<String, IDataEntityProperty> fieldMap = mainEntityType.getAllFields();
                // Fields the target entity lacks are skipped silently and are not reported as
                // errors.
                if (fieldMap.get(property) == null) {
                    continue;
                }
                dynamicObject.set(property, method.invoke(object));


            } catch (Exception e) {
                errorFieldList.add(fieldName);
            }
        }
        if (!CollectionUtils.isEmpty(errorFieldList)) {
            logger.info("dynamicObject property error{}",JSON.toJSONString(errorFieldList));
        }
        return errorFieldList;
    }

    /**
     * 把一个字符串的第一个字母大写
     * @param fieldName 字段名称
     */
    private static String getMethodName(String fieldName){
        // Uppercases only an ASCII a–z first letter by shifting its code down by 32, e.g. 'n'
        // (110) becomes 'N' (78); any other first character is left as it is.
        char[] carr = fieldName.toCharArray();
        char firstChar = carr[0];
        if(firstChar >= 'a' && firstChar <= 'z'){
            carr[0] = (char) (firstChar - 97 + 65);
        }
        return  new String(carr);
    }

    private static Set<String> getFilterSet() {
        // Builds a new set on each call; it holds serialVersionUID so that the serialization
        // constant is never read or reported.
        Set<String> set = Sets.newHashSet();
        set.add("serialVersionUID");
        return set;
    }
}
