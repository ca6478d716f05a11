/*
 * A serializable class with no fields or methods of its own.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;

/**
 * 日期范围规则中条件表达式列表的元素。规则按 conditionExpressStr 计算，表达式列表的内容不被读取。
 */
public class ExpressType implements Serializable {

    private static final long serialVersionUID = 1L;
}
