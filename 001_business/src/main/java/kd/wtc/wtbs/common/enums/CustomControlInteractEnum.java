/*
 * Maps each event sent to a custom control to the event name string the control receives. getEvent
 * returns that string unchanged.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 发给自定义控件的事件
 */
public enum CustomControlInteractEnum {

    /**
     * 初始化控件
     */
    INIT("init"),

    /**
     * 下发日期数据
     */
    DATE_DATA("dateData");

    private final String event;

    CustomControlInteractEnum(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
