/*
 * Looks up the id of a preset date type by its number each time getId is called, querying
 * wtbd_datetype without caching.
 */
package kd.wtc.wtbs.common.enums.workschedule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 预置的日期类型（wtbd_datetype），按编码找到资料的 id
 */
public enum DateTypeEnum {

    /**
     * 特殊日期休息：调整到该类型时按特殊日期取实际的日期类型
     */
    REST_SPECIAL("REST_SPECIAL");

    private final String number;

    DateTypeEnum(String number) {
        this.number = number;
    }

    /**
     * 日期类型资料的 id，没有该编码的资料时为0
     */
    public Long getId() {
        // Each call runs one query selecting only id, filtered on number.
        DynamicObject dateType = new HRBaseServiceHelper("wtbd_datetype")
                .queryOriginalOne("id", new QFilter("number", "=", number));
        // A missing record gives 0, not null, so callers test the result against 0.
        return dateType == null ? 0L : dateType.getLong("id");
    }
}
