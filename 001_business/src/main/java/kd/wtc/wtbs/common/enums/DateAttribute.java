/*
 * Interns date attributes by code in a shared concurrent map. Because of this, from returns the
 * same instance for equal codes and identity comparison works. fromById first loads the code from
 * data and then goes through from.
 */
package kd.wtc.wtbs.common.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 日期属性（工作日、休息日、节假日等），code 为日期属性（wtbd_dateproperty）的编码。
 * 日期属性是基础资料，取值随资料而定，所以同一 code 只有一个实例，可以用 == 比较。
 */
public final class DateAttribute {

    /**
     * Entries are only ever added, never removed, so each instance lives as long as the class.
     */
    private static final Map<String, DateAttribute> ATTRIBUTES = new ConcurrentHashMap<>();

    private final String code;

    private DateAttribute(String code) {
        this.code = code;
    }

    /**
     * 按日期属性编码取，编码为null时返回null
     */
    public static DateAttribute from(String code) {
        if (code == null) {
            return null;
        }
        // computeIfAbsent creates at most one instance per code, even under concurrent calls.
        return ATTRIBUTES.computeIfAbsent(code, DateAttribute::new);
    }

    /**
     * 按日期属性 id 取，没有该日期属性时返回null
     */
    public static DateAttribute fromById(long id) {
        // Id 0 means no reference and returns null without running a query.
        if (id == 0L) {
            return null;
        }
        DynamicObject dateProperty = new HRBaseServiceHelper("wtbd_dateproperty").queryOriginalOne("number", id);
        return dateProperty == null ? null : from(dateProperty.getString("number"));
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
