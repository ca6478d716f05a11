/*
 * Holds localized validation tips. getTips resolves the text through loadKDString each time it is
 * called.
 */
package kd.wtc.wtbs.common.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 校验提示
 */
public enum WTCCheckLocalStringEnum {

    /**
     * 类路径不是 Java 类全路径
     */
    CLASSPATH_TIPS(new MultiLangEnumBridge("类路径格式不正确，请填写类的全路径，如 kd.wtc.wtbs.Demo。", "WTCCheckLocalStringEnum_0", "wtc-wtbs-common"));

    private final MultiLangEnumBridge tips;

    WTCCheckLocalStringEnum(MultiLangEnumBridge tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips.loadKDString();
    }
}
