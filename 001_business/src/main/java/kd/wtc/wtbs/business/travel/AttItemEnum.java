/*
 * A fixed set of three travel attendance items, each pairing a multi-language description with a
 * number and a Long id; getDesc resolves the text through MultiLangEnumBridge.loadKDString on
 * every call.
 */
package kd.wtc.wtbs.business.travel;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum AttItemEnum {

    TL_ORIGINAL(new MultiLangEnumBridge("出差_原始时长", "AttItemEnum_0", "wtc-wtbs-business"),
            "EV1_0010", 1396197968121453568L),
    TL_ORI_ROUND(new MultiLangEnumBridge("出差_原始舍入时长", "AttItemEnum_1", "wtc-wtbs-business"),
            "EV2_0020", 1396198606704236544L),
    TL_INVALID(new MultiLangEnumBridge("出差_无效舍入时长", "AttItemEnum_2", "wtc-wtbs-business"),
            "EV2_0020", 1396200235436366848L);
    private final MultiLangEnumBridge desc;
    private final String number;
    private final Long id;

    AttItemEnum(MultiLangEnumBridge desc, String number, Long id) {
        this.desc = desc;
        this.number = number;
        this.id = id;
    }

    public String getDesc() {
        return this.desc.loadKDString();
    }

    public String getNumber() {
        return number;
    }

    public Long getId() {
        return id;
    }
}
