// Stand-in for the host platform: date helpers of the HR base.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    private static Date add(Date date, int field, long amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, (int) amount);
        return calendar.getTime();
    }

    public static Date addDay(Date date, long days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonth(Date date, long months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date addMinute(Date date, long minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    public static Date addSecond(Date date, long seconds) {
        return add(date, Calendar.SECOND, seconds);
    }

    /** end - start in the given unit: "d" days, "h" hours, "m" minutes, "s" seconds (whole units). */
    public static long dateDiff(String unit, Date start, Date end) {
        long millis = end.getTime() - start.getTime();
        switch (unit) {
            case "d":
                return TimeUnit.MILLISECONDS.toDays(millis);
            case "h":
                return TimeUnit.MILLISECONDS.toHours(millis);
            case "m":
                return TimeUnit.MILLISECONDS.toMinutes(millis);
            case "s":
                return TimeUnit.MILLISECONDS.toSeconds(millis);
            default:
                throw new IllegalArgumentException("unknown unit: " + unit);
        }
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date localDateTime2Date(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
