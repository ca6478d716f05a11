/*
 * Holds common localized prompts for empty input, returned as text by load.
 */
package kd.wtc.wtbs.common.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 通用提示信息
 */
public enum WTCCommonMessages {

    /**
     * 生效日期为空
     */
    BSED_EMPTY(new MultiLangEnumBridge("请先填写生效日期。", "WTCCommonMessages_0", "wtc-wtbs-common")),

    /**
     * 字段值为空
     */
    NON_NULL(new MultiLangEnumBridge("值不能为空。", "WTCCommonMessages_1", "wtc-wtbs-common"));

    private final MultiLangEnumBridge message;

    WTCCommonMessages(MultiLangEnumBridge message) {
        this.message = message;
    }

    /**
     * Resolves the text on every call; nothing is cached in the constant.
     */
    public String load() {
        return message.loadKDString();
    }
}
