/*
 * Enumerates where a task originated, each constant with a code string and a localized label; from
 * maps a stored code back to its constant.
 */
package kd.wtc.wtbs.business.task.common;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum WTCSource {
    /**-*任务来源*-*/
    MANUAL("1", new MultiLangEnumBridge("手动计算","WTCSource_0","wtc-wtbs-business")),
    SCHEDULE("7", new MultiLangEnumBridge("定时任务触发","WTCSource_1","wtc-wtbs-business")),
    ;
    public final String code;
    public final MultiLangEnumBridge desc;

    WTCSource(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    /**
     * Exact, case-sensitive scan over the constants: from("7") yields SCHEDULE, while "2" or null
     * finds no match and throws IllegalArgumentException.
     */
    public static WTCSource from(String code) {
        WTCSource[] statusEnumArr = WTCSource.values();
        for (WTCSource statusEnum : statusEnumArr) {
            if (statusEnum.code.equals(code)) {
                return statusEnum;
            }
        }
        throw new IllegalArgumentException("Argument:code can not be " + code);
    }
}
