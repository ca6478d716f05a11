/*
 * For each change bill kind, gives the field that points to the original bill and the flag written
 * on that original. It also gives the value the flag takes while a change exists.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 变更单回写原单：PARENT 为变更单上指向原单的字段，FILTER 为原单上的标记字段，
 * 有变更单时原单的标记为 VALUE（删除变更单时恢复为相反值）
 */
public enum WTCBillChangeEnum {

    /**
     * 出差变更单（wtam_busibillchange）：原单有变更后不再是最新单据
     */
    BUSTRIP("parent", "isnewbill", false),

    /**
     * 请假变更单（wtabm_vaupdate）：原单标记为已有变更
     */
    VACATION("parentid", "ishavechange", true);

    private final String parent;

    private final String filter;

    private final boolean value;

    WTCBillChangeEnum(String parent, String filter, boolean value) {
        this.parent = parent;
        this.filter = filter;
        this.value = value;
    }

    public String getPARENT() {
        return parent;
    }

    public String getFILTER() {
        return filter;
    }

    /**
     * Returns false for BUSTRIP and true for VACATION.
     */
    public boolean getVALUE() {
        return value;
    }
}
