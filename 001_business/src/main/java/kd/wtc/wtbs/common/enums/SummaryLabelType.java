/*
 * Tells a summary panel which labels to show through two flags. The enable label is shown for both
 * constants; only the status label differs.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 摘要面板显示哪些标签
 */
public enum SummaryLabelType {

    /**
     * 显示单据状态和使用状态
     */
    DEFAULT(true, true),

    /**
     * 不需审核时隐藏单据状态，只显示使用状态
     */
    HIDE_STATUS(false, true);

    private final boolean showStatusLabel;

    private final boolean showEnableLabel;

    SummaryLabelType(boolean showStatusLabel, boolean showEnableLabel) {
        this.showStatusLabel = showStatusLabel;
        this.showEnableLabel = showEnableLabel;
    }

    /**
     * False only for HIDE_STATUS.
     */
    public boolean isShowStatusLabel() {
        return showStatusLabel;
    }

    public boolean isShowEnableLabel() {
        return showEnableLabel;
    }
}
