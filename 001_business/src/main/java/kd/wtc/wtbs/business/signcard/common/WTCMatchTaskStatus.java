/*
 * Lists the states of a match task, each pairing a fixed string code with a multilingual
 * description that getDesc loads on every call. The from method maps a stored code back to its
 * constant.
 */
package kd.wtc.wtbs.business.signcard.common;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum WTCMatchTaskStatus {

    SUCCESS("SUCCESS", new MultiLangEnumBridge("已完成", "WTCMatchTaskStatus_0", "wtc-wtbs-business")),
    ERROR("ERROR", new MultiLangEnumBridge("出错", "WTCMatchTaskStatus_1", "wtc-wtbs-business")),
    HALF("HALF", new MultiLangEnumBridge("部分完成", "WTCMatchTaskStatus_2", "wtc-wtbs-business")),
    RUNNING("RUNNING", new MultiLangEnumBridge("进行中", "WTCMatchTaskStatus_3", "wtc-wtbs-business"));

    public final String code;
    public final MultiLangEnumBridge desc;

    WTCMatchTaskStatus(String code, MultiLangEnumBridge desc) {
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
     * 根据code获取枚举对象
     */
    public static WTCMatchTaskStatus from(String code) {
        // This is a linear, case-sensitive scan that calls equals on each constant's code. A null
        // or unknown code matches nothing and ends in IllegalArgumentException rather than a null
        // result.
        WTCMatchTaskStatus[] statusEnumArr = WTCMatchTaskStatus.values();
        for (WTCMatchTaskStatus statusEnum : statusEnumArr) {
            if (statusEnum.code.equals(code)) {
                return statusEnum;
            }
        }
        throw new IllegalArgumentException("Argument:code can not be " + code);
    }
}
