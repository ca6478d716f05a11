/*
 * Status values of a Tie task detail, each carrying the code persisted in tiestatus; STATELESS
 * carries a null code.
 */
package kd.wtc.wtbs.business.caltask.common.tie;

import java.util.Arrays;
import java.util.List;

/**
 * 勤期任务明细状态
 */
public enum TieDetailStatus {
    /**
     * 核算中
     */
    ACCOUNTING("ACCOUNTING"),
    /**
     * 核算成功
     */
    SUCCESS("SUCCESS"),
    /**
     * 核算失败
     */
    FAIL("FAIL"),


    /**
     * 无状态
     */
    STATELESS(null),
    ;

    public final String code;

    TieDetailStatus(String code) {
        this.code = code;
    }

    /**
     * 枚举合法状态
     */
    public static List<String> allLegalStatusCode() {
        // Leaves out STATELESS, so only the three non-null codes are returned; Arrays.asList gives
        // a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
                ACCOUNTING.code,
                SUCCESS.code,
                FAIL.code
        );
    }
}
