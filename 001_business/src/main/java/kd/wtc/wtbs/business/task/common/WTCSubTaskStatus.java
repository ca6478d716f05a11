/*
 * Lifecycle states for sub-tasks, each pairing a code identical to the constant's name with a
 * localized description; from turns a code string back into the enum and rejects unknown codes.
 */
package kd.wtc.wtbs.business.task.common;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 子任务状态
 */
public enum WTCSubTaskStatus {
    /**
     * 新建
     */
    NEW("NEW", new MultiLangEnumBridge("新建", "WTCSubTaskStatus_0", "wtc-wtbs-business")),
    /**
     * 已下发
     */
    DISPATCHED("DISPATCHED", new MultiLangEnumBridge("已下发", "WTCSubTaskStatus_1", "wtc-wtbs-business")),
    /**
     * 下发失败
     */
    DISPATCH_FAILED("DISPATCH_FAILED", new MultiLangEnumBridge("下发失败", "WTCSubTaskStatus_2", "wtc-wtbs-business")),
    /**
     * 运行中
     */
    RUNNING("RUNNING", new MultiLangEnumBridge("运行中", "WTCSubTaskStatus_3", "wtc-wtbs-business")),
    /**
     * 已完成
     */
    FINISHED("FINISHED", new MultiLangEnumBridge("已完成", "WTCSubTaskStatus_4", "wtc-wtbs-business")),
    /**
     * 已终止
     */
    TERMINATED("TERMINATED", new MultiLangEnumBridge("已终止", "WTCSubTaskStatus_5", "wtc-wtbs-business")),
    /**
     * 出错
     */
    ERROR("ERROR", new MultiLangEnumBridge("出错", "WTCSubTaskStatus_6", "wtc-wtbs-business")),
    ;

    /**
     * Private here, unlike the public code fields of the other task enums, so callers read it
     * through getCode.
     */
    private final String code;
    private final MultiLangEnumBridge desc;

    WTCSubTaskStatus(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        // Loaded from the bridge on every call, not cached in the enum.
        return desc.loadKDString();
    }

    /**
     * 按编码获取枚举值
     */
    public static WTCSubTaskStatus from(String code) {
        // Linear scan calls equals on each constant's code, so a null argument simply never
        // matches and ends in the exception; "finished" fails too because matching is
        // case-sensitive.
        WTCSubTaskStatus[] statusEnumArr = WTCSubTaskStatus.values();
        for (WTCSubTaskStatus statusEnum : statusEnumArr) {
            if (statusEnum.code.equals(code)) {
                return statusEnum;
            }
        }
        throw new IllegalArgumentException("Argument:code can not be " + code);
    }
}
