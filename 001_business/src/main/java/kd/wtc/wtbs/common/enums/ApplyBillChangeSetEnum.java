/*
 * Maps each bill kind to the field names of its change setting: the time-change switch, the
 * type-limit switch, the time-change mode, the entry of allowed types, and the type field inside
 * that entry. The two constants differ only in the type-limit switch and the entry's type field;
 * the other three names are identical.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 申请单变更设置的字段名
 */
public enum ApplyBillChangeSetEnum {

    /**
     * 请假变更设置
     */
    VACATION("ischangetime", "iscloudchangetype", "bgtimetype", "entryentity", "votypenumber"),

    /**
     * 出差变更设置
     */
    BUSTRIP("ischangetime", "istypechange", "bgtimetype", "entryentity", "busitriptype");

    /**
     * 是否允许变更时间
     */
    private final String ischangetime;

    /**
     * 是否限定可变更的类型
     */
    private final String istypechange;

    /**
     * 时间变更方式，A 为只能在原单范围内变更
     */
    private final String bgtimetype;

    /**
     * 可变更类型分录
     */
    private final String entryentity;

    /**
     * 分录中的类型
     */
    private final String type;

    ApplyBillChangeSetEnum(String ischangetime, String istypechange, String bgtimetype, String entryentity, String type) {
        this.ischangetime = ischangetime;
        this.istypechange = istypechange;
        this.bgtimetype = bgtimetype;
        this.entryentity = entryentity;
        this.type = type;
    }

    public String getIschangetime() {
        return ischangetime;
    }

    public String getIstypechange() {
        return istypechange;
    }

    public String getBgtimetype() {
        return bgtimetype;
    }

    public String getEntryentity() {
        return entryentity;
    }

    /**
     * Returns votypenumber for VACATION and busitriptype for BUSTRIP.
     */
    public String getType() {
        return type;
    }
}
