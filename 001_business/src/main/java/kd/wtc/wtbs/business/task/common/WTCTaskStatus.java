/*
 * Defines the fixed set of lifecycle states for a large task, each pairing a stable string code
 * with a localized description. The code is what the converters write into and read back from the
 * "taskstatus" field, and from() maps a stored code back to its constant. Three predicates group
 * the states into runnable (not yet running), ended, and terminating-or-terminated; some states,
 * such as RUNNING and TERMINATING, are in neither the runnable nor the ended group.
 */
package kd.wtc.wtbs.business.task.common;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * @Description 任务状态码
 */
public enum WTCTaskStatus {
    NEW("NEW", new MultiLangEnumBridge("新建", "WTCTaskStatus_0", "wtc-wtbs-business")),
    DISPATCHING("DISPATCHING", new MultiLangEnumBridge("下发中", "WTCTaskStatus_1", "wtc-wtbs-business")),
    DISPATCHED("DISPATCHED", new MultiLangEnumBridge("已下发", "WTCTaskStatus_2", "wtc-wtbs-business")),
    RUNNING("RUNNING", new MultiLangEnumBridge("运行中", "WTCTaskStatus_3", "wtc-wtbs-business")),

    ALL_FINISHED("ALL_FINISHED", new MultiLangEnumBridge("全部完成", "WTCTaskStatus_4", "wtc-wtbs-business")),
    PARTIALLY_FINISHED("PARTIALLY_FINISHED", new MultiLangEnumBridge("部分完成", "WTCTaskStatus_5", "wtc-wtbs-business")),
    ALL_ERROR("ALL_ERROR", new MultiLangEnumBridge("全部出错", "WTCTaskStatus_6", "wtc-wtbs-business")),
    TERMINATING("TERMINATING", new MultiLangEnumBridge("终止中", "WTCTaskStatus_7", "wtc-wtbs-business")),
    TERMINATED("TERMINATED", new MultiLangEnumBridge("已终止", "WTCTaskStatus_8", "wtc-wtbs-business")),
    ERROR("ERROR", new MultiLangEnumBridge("任务全部下发前出错", "WTCTaskStatus_9", "wtc-wtbs-business")),
    ;

    /**
     * Stable identifier that is persisted; each code equals its constant's name, so renaming a
     * constant without changing its code keeps stored data readable.
     */
    public final String code;
    public final MultiLangEnumBridge desc; // 描述信息

    WTCTaskStatus(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return this.desc.loadKDString();
    }

    /**
     * Scans values() in order and compares codes exactly and case-sensitively; a null or unknown
     * code matches nothing and ends in IllegalArgumentException, so stored data with an unexpected
     * status fails when it is loaded.
     */
    public static WTCTaskStatus from(String code) {
        for (WTCTaskStatus statusEnum : WTCTaskStatus.values()) {
            if (statusEnum.code.equals(code)) {
                return statusEnum;
            }
        }
        throw new IllegalArgumentException("Argument:code can not be " + code);
    }

    /**
     * 是否处于可执行状态（新建、下发中、已下发）
     */
    public boolean isRunnable() {
        // RUNNING is deliberately excluded, so a task that has started executing no longer counts
        // as runnable.
        return this == NEW || this == DISPATCHING || this == DISPATCHED;
    }

    /**
     * 返回true表示任务已经结束
     */
    public boolean isEnd() {
        // TERMINATING is not an end state; only TERMINATED is, so a termination still in progress
        // reports false here but true from isTerminate().
        return this == ALL_FINISHED || this == PARTIALLY_FINISHED || this == ALL_ERROR || this == TERMINATED || this == ERROR;
    }

    /**
     * 是否处于终止中或已终止状态
     */
    public boolean isTerminate() {
        return this == TERMINATING || this == TERMINATED;
    }
}
