/*
 * Names the button sets a confirmation dialog may show; the constants carry no data.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 确认框的按钮组合
 */
public enum ConfirmDlgTypeEnum {

    OK_CANCEL,

    YES_NO,

    YES_NO_CANCEL,

    INSERT_ABANDON_CANCEL,

    INSERT_COVER_CANCEL
}
