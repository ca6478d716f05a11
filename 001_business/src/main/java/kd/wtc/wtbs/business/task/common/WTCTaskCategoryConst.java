/*
 * Category identifier strings for task kinds; TIE and SCHEDULE hold the same values as WTTE_TIE
 * and WTS_SCHEDULE in WTCTaskClassConstant.
 */
package kd.wtc.wtbs.business.task.common;

public interface WTCTaskCategoryConst {
    /*超时单*/
    String WTPM_SUPSIGN = "wtpm_supsign";

    /*缺卡单*/
    String WTPM_SIGNCARD = "wtpm_signcard";
    /*班次分配*/
    String WTS_ROSTER = "wts_roster";

    String WTIS_ATTPAY = "wtis_attpay";

    /*排卡匹配*/
    String CARD_MATCH = "wtpm_match";

    /*考勤核算*/
    String TIE = "wtte_tie";

    String SCHEDULE = "wts_schedule";
}
