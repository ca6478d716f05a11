/*
 * Lists the attendance-file schedule pages that the relate panel shows as shells. Each shell maps
 * to the attendance-file page whose view right decides whether the shell is visible. Every
 * constant has the same target, and each shell id is the upper-cased page id of the matching
 * AttFileScheduleEnum constant.
 */
package kd.wtc.wtbs.common.enums;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 考勤档案关联页面：关联面板中展示的档案排程页面（外壳页面），
 * 是否可见按其所属的考勤档案页面（目标页面）的查看权限判断。
 */
public enum AttFileRelateEnum {

    WS(AttFileScheduleEnum.WS.getPageId()),

    PERIOD(AttFileScheduleEnum.PERIOD.getPageId()),

    MODE(AttFileScheduleEnum.MODE.getPageId()),

    VA_PLAN(AttFileScheduleEnum.VA_PLAN.getPageId()),

    TP_PLAN(AttFileScheduleEnum.TP_PLAN.getPageId());

    private static final String ATT_FILE_PAGE_ID = "wtp_attfilebase";

    private final String shellPageId;

    private final String targetPageId;

    AttFileRelateEnum(String shellPageId) {
        // 关联面板中的页面编码为大写（见 WTCRelatePanelSetFactory）
        this.shellPageId = shellPageId.toUpperCase();
        this.targetPageId = ATT_FILE_PAGE_ID;
    }

    public static Set<String> getAllShellPageIdList() {
        // Builds a new set on each call; duplicate ids would merge.
        return Arrays.stream(values()).map(relate -> relate.shellPageId).collect(Collectors.toSet());
    }

    /**
     * 外壳页面对应的目标页面，不是外壳页面时返回null
     */
    public static String getTargetPageIdBy(String shellPageId) {
        for (AttFileRelateEnum relate : values()) {
            // The match is case-sensitive, so "wtp_attfilews" returns null while "WTP_ATTFILEWS"
            // finds the target. A null argument also returns null.
            if (relate.shellPageId.equals(shellPageId)) {
                return relate.targetPageId;
            }
        }
        return null;
    }
}
