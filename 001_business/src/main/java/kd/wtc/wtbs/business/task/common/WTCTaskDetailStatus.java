/*
 * Outcome states for task detail rows, each with a public code equal to its constant name and a
 * localized label; from resolves a code to its constant.
 */
package kd.wtc.wtbs.business.task.common;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum WTCTaskDetailStatus {

    /**-*核算中*-*/
    ACCOUNTING("ACCOUNTING", new MultiLangEnumBridge("核算中","WTCTaskDetailStatus_0","wtc-wtbs-business")),
    /**-*核算成功*-*/
    SUCCESS("SUCCESS", new MultiLangEnumBridge("核算成功","WTCTaskDetailStatus_1","wtc-wtbs-business")),
    /**-*核算失败*-*/
    FAIL("FAIL", new MultiLangEnumBridge("核算失败","WTCTaskDetailStatus_2","wtc-wtbs-business")),
    /**-*部分成功*-*/
    PART_SUCCESS("PART_SUCCESS", new MultiLangEnumBridge("部分成功","WTCTaskDetailStatus_3","wtc-wtbs-business")),
    /**-*已终止*-*/
    TERMINATED("TERMINATED", new MultiLangEnumBridge("已终止","WTCTaskDetailStatus_4","wtc-wtbs-business")),
    /**-*未参与核算*-*/
    NOT_ACCOUNT("NOT_ACCOUNT", new MultiLangEnumBridge("未参与核算","WTCTaskDetailStatus_5","wtc-wtbs-business")),
    ;
    /**
     * Both fields are public, so callers may read code directly as well as through getCode.
     */
    public final String code;
    public final MultiLangEnumBridge desc;

    WTCTaskDetailStatus(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Case-sensitive exact match in declaration order: "PART_SUCCESS" returns PART_SUCCESS, but
     * "part_success" or null throws IllegalArgumentException whose message carries the rejected
     * code.
     */
    public static WTCTaskDetailStatus from(String code) {
        WTCTaskDetailStatus[] statusEnumArr = WTCTaskDetailStatus.values();
        for (WTCTaskDetailStatus statusEnum : statusEnumArr) {
            if (statusEnum.code.equals(code)) {
                return statusEnum;
            }
        }
        throw new IllegalArgumentException("Argument:code can not be " + code);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        // The label is re-resolved through the bridge on every call.
        return desc.loadKDString();
    }
}
