/*
 * Lists the display states of a bill-application task detail; BillApplyConverter derives one from
 * the detail counts and stores its code in the matchstatus field.
 */
package kd.wtc.wtbs.business.caltask.common.billapply;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum BillApplyTaskDetailStatus {
      RUNNING("0", new MultiLangEnumBridge("运行中","BillApplyTaskDetailStatus_0","wtc-wtbs-business")),
    SUCCESS("1",new MultiLangEnumBridge("全部成功","BillApplyTaskDetailStatus_1","wtc-wtbs-business")),
    FAIL("2", new MultiLangEnumBridge("全部失败","BillApplyTaskDetailStatus_2","wtc-wtbs-business")),
    PART_FAIL("3", new MultiLangEnumBridge("部分失败","BillApplyTaskDetailStatus_3","wtc-wtbs-business")),
    ;

    /**
     * Codes are the strings "0" to "3", not ints.
     */
    public final String code;
    public final MultiLangEnumBridge desc;

    BillApplyTaskDetailStatus(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }
}
