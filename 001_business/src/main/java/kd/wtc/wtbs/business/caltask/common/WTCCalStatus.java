/*
 * Defines the calculation statuses written to a calculation result's calstatus field, each pairing
 * a stored code with a multi-language label; from turns a stored code back into its constant.
 */
package kd.wtc.wtbs.business.caltask.common;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum WTCCalStatus {
    /**
     * 任务状态编码
     */
    SUCCESS("SUCCESS", new MultiLangEnumBridge("核算成功","WTCCalStatus_0","wtc-wtbs-business")),
    ERROR("ERROR", new MultiLangEnumBridge("核算失败","WTCCalStatus_1","wtc-wtbs-business")),
    HALF("HALF", new MultiLangEnumBridge("部分成功","WTCCalStatus_2","wtc-wtbs-business")),
    RUNNING("RUNNING", new MultiLangEnumBridge("核算中","WTCCalStatus_3","wtc-wtbs-business")),
    TERMINATING("TERMINATING", new MultiLangEnumBridge("终止中","WTCCalStatus_4","wtc-wtbs-business")),
    TERMINATED("TERMINATED", new MultiLangEnumBridge("已终止","WTCCalStatus_5","wtc-wtbs-business")),
    ;

    public final String code;
    public final MultiLangEnumBridge desc;

    WTCCalStatus(String code, MultiLangEnumBridge desc) {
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
     * Scans values() in declaration order and compares with code.equals(code), so a null, unknown
     * or differently cased code such as "success" matches nothing and raises
     * IllegalArgumentException instead of returning null.
     */
    public static WTCCalStatus from(String code) {
        for (WTCCalStatus statusEnum : WTCCalStatus.values()) {
            if (statusEnum.code.equals(code)) {
                return statusEnum;
            }
        }
        throw new IllegalArgumentException("Argument:code can not be " + code);
    }
}
