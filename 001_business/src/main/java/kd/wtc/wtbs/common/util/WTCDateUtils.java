/*
 * Snaps dates to day boundaries with Calendar and converts between Date and java.time, using the
 * JVM's default zone; the start-of-day helpers, betweenDay and getDate build on getDayStartTime,
 * and getDayLastDate returns getDayEndTime.
 */
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，按系统默认时区计算
 */
public class WTCDateUtils {

    private WTCDateUtils() {
    }

    /**
     * 今天零点
     */
    public static Date getDayBegin() {
        return getDayStartTime(new Date());
    }

    /**
     * 当天零点
     */
    public static Date getDayStartTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 当天 23:59:59
     */
    public static Date getDayEndTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Milliseconds are set to 0, so the result is 23:59:59.000 and an instant like
        // 23:59:59.500 on the same day falls after it.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 当天的最后时刻 23:59:59
     */
    public static Date getDayLastDate(Date date) {
        return getDayEndTime(date);
    }

    /**
     * 去掉时分秒，只留日期
     */
    public static Date getZeroDate(Date date) {
        return getDayStartTime(date);
    }

    /**
     * 按天比较：date 所在日在 startDate 所在日与 endDate 所在日之间（含两端）
     */
    public static boolean betweenDay(Date date, Date startDate, Date endDate) {
        // Times are ignored: 05-03 18:00 lies between 05-01 09:00 and 05-03 08:00 because only the
        // days are compared.
        Date day = getDayStartTime(date);
        return !day.before(getDayStartTime(startDate)) && !day.after(getDayStartTime(endDate));
    }

    public static String date2Str(Date date, String pattern) {
        // A new formatter each call, since SimpleDateFormat keeps mutable state and can't be
        // shared between threads.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当天零点加上若干秒，如 (2023-05-01, 30600) 为 2023-05-01 08:30:00
     */
    public static Date getDate(Date date, int seconds) {
        // The long multiply keeps large second counts from overflowing int; counts past a day move
        // into the next day, so 90000 gives 01:00 the next day.
        return new Date(getDayStartTime(date).getTime() + seconds * 1000L);
    }

    /**
     * 两个时段重叠的秒数，不重叠为0
     */
    public static long getDateInsectionTimes(Date startDate1, Date endDate1, Date startDate2, Date endDate2) {
        // The later start and earlier end bound the overlap: 08:00–12:00 with 11:00–14:00 gives
        // 3600; touching or disjoint ranges give 0, and leftover milliseconds are dropped.
        long start = Math.max(startDate1.getTime(), startDate2.getTime());
        long end = Math.min(endDate1.getTime(), endDate2.getTime());
        return end > start ? (end - start) / 1000L : 0L;
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
    }

    public static LocalDate toLocalDate(Date date) {
        return date == null ? null : toLocalDateTime(date).toLocalDate();
    }

    public static Date toDate(LocalDate localDate) {
        return localDate == null ? null : Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
