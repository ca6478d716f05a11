/*
 * Builds ORM query filters for item records: data type within a given list, the "issave" flag
 * equal to a boolean, or item type among the given values. Each call returns a new QFilter.
 */
package kd.wtc.wtbs.business.web.attitem;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * description: 项目过滤条件
 */
public class AttItemFilterHelper {

    /**
     * 数据类型过滤器
     */
    public static QFilter dataTypeFilter(List<String> dataTypes) {
        return new QFilter("datatype", "in", dataTypes);
    }


    /**
     * "是否保存数据"过滤器
     */
    public static QFilter issaveQFilter(boolean issave) {
        return new QFilter("issave", "=", issave);
    }


    /**
     * "项目类型"过滤器
     */
    public static QFilter itemtypeQFilter(String... itemtypes){
        return new QFilter("itemtype","in", itemtypes);
    }


}
