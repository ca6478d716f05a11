package kd.wtc.wtbs.business.timeseq;

import java.time.LocalDate;

import kd.wtc.wtbs.business.IEntity;

/**
 * <p>时间轴对象信息，所有支持时间轴对象均需要携带以下信息。</p>
 *
 * @see TimeSeqInfoImpl
 */
public interface TimeSeqInfo extends IEntity {

    /**
     * 版本编号，该编号允许重复。
     */
    @Override
    String getNumber();

    /**
     * <p>时间轴版本 ID，此 ID 对应某版本数据的主键。</p>
     * <p>该方法与 {@link IEntity#getId()} 返回值相同。</p>
     */
    default long getVid() {
        // The version id is the entity id.
        return getId();
    }

    /**
     * 时间轴主对象 ID，所有具有相同此 ID 的对象，都被认为是相同的对象。
     */
    long getBid();


    /**
     * 版本开始日期
     * <p>时间轴版本生效日期，该版本仅在此时间后生效，开始生效时间是包含的。</p>
     * (bsed <= blsed)
     */
    LocalDate getBsed();

    /**
     * 版本结束日期
     * <p>时间轴版本失效日期，该版本在此日期（含）之前生效，失效日期是包含的。</p>
     */
    LocalDate getBlsed();

    /**
     * 当日是否有效
     *
     * @param inDate 指定日期
     * @return 是否有效
     */
    default boolean isDuring(LocalDate inDate) {
        // Both ends are inclusive: versions touch (blsed + 1 day == next bsed), as bsled is stored.
        return !inDate.isBefore(getBsed()) && !getBlsed().isBefore(inDate);
    }

    /**
     * 指定日期区间内是否有效
     *
     * @param fromDate 开始日期
     * @param toDate   结束日期
     * @return 是否有效
     */
    default boolean isDuring(LocalDate fromDate, LocalDate toDate) {
        // Overlap test over [fromDate, toDate] against [bsed, blsed], all ends inclusive.
        if (fromDate.isAfter(toDate)) {
            throw new IllegalArgumentException("fromDate could not large than toDate");
        }
        return !getBlsed().isBefore(fromDate) && !getBsed().isAfter(toDate);
    }

}
