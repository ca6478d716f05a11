/*
 * Read view over every version of one business object (one bid), with lookups by a single date or
 * by a date range. The static ofMultiTimeSeq builds such a view from a collection of versions.
 */
package kd.wtc.wtbs.business.timeseq;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;

/**
 * 时段序化业务对象：同一个业务对象（bid）的全部版本。
 *
 * @param <T> 版本类型
 */
public interface TimeSeqBo<T extends TimeSeqVersion> {

    long getBid();

    String getNumber();

    boolean isEmpty();

    /**
     * 当前日期所在的版本
     */
    T getBoVersion();

    /**
     * 指定日期所在的版本，不存在时返回 null
     */
    T getVersionByDate(LocalDate inDate);

    /**
     * 与日期区间相交的版本
     */
    List<T> getVersionsBetweenDate(LocalDate fromDate, LocalDate toDate);

    /**
     * 全部版本，时段序化时按开始日期排序
     */
    List<T> getVersions();

    /**
     * 是否按时间轴组织
     */
    boolean isTimeSeq();

    /**
     * 由同一业务对象的多个连续版本构建；空集合返回共享的空对象。版本须属于同一 bid 且首尾相接，否则抛出
     * IllegalStateException。
     */
    static <T extends TimeSeqVersion> TimeSeqBo<T> ofMultiTimeSeq(Collection<T> timeSeqVersions) {
        // Delegates to TimeSeqSupport. The empty, bid and continuity checks described above are
        // carried out there.
        return TimeSeqSupport.ofTimeSeqMulti(timeSeqVersions);
    }
}
