/*
 * Builds day-level dates, BO names and ORM query filters for history entities. Most "valid"
 * filters start from a BO id filter and add three parts: datastatus in 0, 1 or 2, status C with
 * enable 1, and iscurrentversion false. Some then narrow the match by the bsed/bsled effective
 * dates. Date-range filters are inclusive overlap tests: a row matches when its start is no later
 * than the range end and its end is no earlier than the range start.
 */
package kd.wtc.wtbs.business.history.service;

import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * <h3>历史数据帮助类</h3>
 *
 */
public class WTCHisServiceHelper {

    private static final Log logger = LogFactory.getLog(WTCHisServiceHelper.class);

    public static Date getNowDate() {
        // The result is midnight of today in the JVM's default time zone.
        ZonedDateTime zdt = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        return Date.from(zdt.toInstant());
    }

    public static Date getMaxEndDate() {
        Date endDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The literal is parsed as midnight in the default time zone. On a parse failure the
            // error is logged and null is returned, so callers must accept null.
            endDate = sdf.parse("2999-12-31");
        } catch (Exception ex) {
            logger.error("日期格式转换错误");
        }
        return endDate;
    }

    public static Date getMinEndDate() {
        Date endDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDate = sdf.parse("1900-12-31");
        } catch (Exception ex) {
            logger.error("日期格式转换错误");
        }
        return endDate;
    }


    /**
     * <h2>获取历史所依赖的BO名称</h2>
     * <p>比如：AttShiftHis 获取到的是 AttShift ,将最后的 "His" 去除</p>
     *
     * @param hisName 历史实体名称
     * @return BO名称
     */
    public static String getCurrentBoName(String hisName) {
        StringBuilder stringBuilder = new StringBuilder(hisName);
        // The last three characters are removed whatever they are, so "AttShiftHis" becomes
        // "AttShift". A name shorter than three characters throws StringIndexOutOfBoundsException.
        return stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length()).toString();
    }

    /**
     * <h2>获取同步复制时忽略的key</h2>
     *
     * @return 忽略的字段集合
     */
    public static Set<String> getHisIgnoreKeysSet() {
        // Each call returns a new mutable set, so a caller can add keys without affecting other
        // callers.
        Set<String> set = Sets.newHashSetWithExpectedSize(25);
        set.add("id");
        set.add("iscurrentversion");
        set.add("firstbsed");
        return set;
    }

    public static QFilter statusInQFilter(String filed, String... values) {
        // The varargs array becomes the operand of "in", so calling with no values gives an empty
        // in-list.
        return new QFilter(filed, "in", values);
    }

    public static QFilter statusNotInQFilter(String filed, String... values) {
        return new QFilter(filed, "not in", values);
    }

    public static long genLongId() {
        return ID.genLongId();
    }

    public static QFilter isCurrentVersion(boolean isCurrentVersion) {
        return new QFilter("iscurrentversion", "=", isCurrentVersion);
    }
    public static QFilter boQFilter(Long boId) {
        return new QFilter("boid", "=", boId);
    }
    public static QFilter boQFilter(Collection<Long> boId) {
        return new QFilter("boid", "in", boId);
    }

    /**
     * Unlike the overloads below, there is no BO restriction here, so the filter covers every BO's
     * valid rows.
     */
    public static QFilter validQFilter() {
        QFilter qFilter = statusValidQFilter();
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        return qFilter;
    }

    public static QFilter validQFilterByBo(Long boId) {
        QFilter qFilter = boQFilter(boId);
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(statusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        return qFilter;
    }
    public static QFilter validQFilterByBo(Long boId, Date bsed, Date bsled) {
        QFilter qFilter = boQFilter(boId);
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(statusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        // This adds an inclusive overlap with the range. A version running from day 1 to day 10
        // matches a range from day 10 to day 20.
        qFilter.and(getScheduleDateFileters(bsed, bsled));
        return qFilter;
    }

    public static QFilter validQFilterByBo(Long boId, Date date) {
        QFilter qFilter = boQFilter(boId);
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(statusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        // The date is first truncated to the start of its day. A version matches when that day
        // lies within its bsed to bsled range, both ends inclusive.
        Date dayStartTime = WTCDateUtils.getDayStartTime(date);
        qFilter.and(new QFilter("bsed", "<=", dayStartTime));
        qFilter.and(new QFilter("bsled", ">=", dayStartTime));
        return qFilter;
    }

    /**
     * 获取日期过滤条件
     *
     * @return 过滤条件
     */
    private static QFilter getScheduleDateFileters(Object beginDate, Object endDate) {
        // Matches every version overlapping the range. All bounds are inclusive.
        return new QFilter("bsed", "<=", endDate).and(new QFilter("bsled", ">=", beginDate));
    }

    public static QFilter validQFilterByBo(Collection<Long> boId) {
        QFilter qFilter = boQFilter(boId);
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(statusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        return qFilter;
    }


    /**
     * The "NoStatus" variants leave out the status C and enable 1 condition but keep the
     * datastatus and non-current-version parts.
     */
    public static QFilter validQFilterByBoNoStatus(Long boId) {
        QFilter qFilter = boQFilter(boId);
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        return qFilter;
    }

    public static QFilter validQFilterByBoNoStatus(Collection<Long> boId) {
        QFilter qFilter = boQFilter(boId);
        qFilter.and(dataStatusValidQFilter());
        qFilter.and(isCurrentVersion(false));
        return qFilter;
    }

    public static QFilter dataStatusValidQFilter() {
        // The codes are compared as the strings "0", "1" and "2".
        return statusInQFilter("datastatus", "0", "1", "2");
    }

    public static QFilter statusValidQFilter() {
        QFilter qFilter = new QFilter("status", "=", "C");
        return qFilter.and(new QFilter("enable", "=", "1"));
    }


    public static QFilter getDateQFilter(Date startDate,Date endDate) {
        return getDateQFilter(startDate,endDate, "bsed", "bsled");
    }

    public static QFilter getAttFileDateQFilter(Date startDate, Date endDate) {
        // Returns null unless both dates are given and the start is not after the end. Both the
        // attendance file's own startdate/enddate and its bsed/bsled version range must overlap
        // the day-truncated range.
        if (startDate != null && endDate != null) {
            if (startDate.compareTo(endDate) <= 0) {
                startDate = WTCDateUtils.getZeroDate(startDate);
                endDate = WTCDateUtils.getZeroDate(endDate);
                QFilter dateFilter = new QFilter("startdate", "<=", endDate);
                dateFilter.and(new QFilter("enddate", ">=", startDate));
                dateFilter.and(new QFilter("bsed", "<=", endDate));
                dateFilter.and(new QFilter("bsled", ">=", startDate));
                return dateFilter;
            }
        }
        return null;
    }

    public static QFilter getDateQFilter(Date startDate, Date endDate, String startDateStr, String endDateStr){
        // Unlike the attendance-file variant, there is no order check here. The method returns
        // null only when either date is null.
        if (startDate != null && endDate != null) {
            startDate = WTCDateUtils.getZeroDate(startDate);
            endDate = WTCDateUtils.getZeroDate(endDate);
            QFilter beginFilter = new QFilter(startDateStr, "<=", endDate);
            beginFilter.and(new QFilter(endDateStr, ">=", startDate));
            return beginFilter;
        }
        return null;
    }

    /**
     * <h2>获取开始时间、结束时间条件过滤</h2>
     * <p>根据指定的日期得到过滤条件</p>
     *
     * @param date 指定的日期
     * @return 过滤条件
     */
    public static QFilter getDateQFilter(Date date) {
        // "id != 0" is the base condition, so a null date still yields a non-null filter.
        QFilter qFilter = new QFilter("id", "!=", 0);
        if (date == null) {
            return qFilter;
        }
        // After truncation, the filter matches rows whose bsed to bsled range contains that day,
        // with both ends inclusive.
        date = WTCDateUtils.getZeroDate(date);
        qFilter.and(new QFilter("bsed", "<=", date));
        qFilter.and(new QFilter("bsled", ">=", date));
        return qFilter;
    }
}
