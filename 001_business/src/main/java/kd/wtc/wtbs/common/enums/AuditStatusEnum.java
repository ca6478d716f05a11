/*
 * Holds billstatus codes as strings; getStatus gives the value to compare with or write to that
 * field.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 单据状态（billstatus）
 */
public enum AuditStatusEnum {

    /**
     * 变更单生效后原单的状态
     */
    F("F");

    private final String status;

    AuditStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
