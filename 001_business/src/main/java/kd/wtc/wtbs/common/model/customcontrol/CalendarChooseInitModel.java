/*
 * Carries, as a serializable bean, the start state for a calendar choosing control. Each setter
 * stores the given reference as it is and each getter returns it, so a list the caller changes
 * after setDateList is changed here too. No value is checked, and every field is null until set.
 */
package kd.wtc.wtbs.common.model.customcontrol;

import java.io.Serializable;
import java.util.List;

import kd.wtc.wtbs.common.enums.CalendarChooseTypeEnum;

/**
 * The start state of the calendar control: the choosing mode, the chosen dates and the month shown.
 */
public class CalendarChooseInitModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private CalendarChooseTypeEnum calendarType;

    private List<String> dateList;

    private String currentMonth;

    public CalendarChooseTypeEnum getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendarChooseTypeEnum calendarType) {
        this.calendarType = calendarType;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }
}
