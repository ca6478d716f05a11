/*
 * Supplies localized title prefixes for add, edit and view pages.
 */
package kd.wtc.wtbs.common.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 页面标题前缀
 */
public enum WTCBaseLocalString {

    ADDNEW(new MultiLangEnumBridge("新增", "WTCBaseLocalString_0", "wtc-wtbs-common")),

    EDIT(new MultiLangEnumBridge("修改", "WTCBaseLocalString_1", "wtc-wtbs-common")),

    VIEW(new MultiLangEnumBridge("查看", "WTCBaseLocalString_2", "wtc-wtbs-common"));

    private final MultiLangEnumBridge name;

    WTCBaseLocalString(MultiLangEnumBridge name) {
        this.name = name;
    }

    public String getName() {
        // loadKDString runs on each call rather than once per constant, so the text is resolved
        // when the title is built.
        return name.loadKDString();
    }
}
